/**
 * Reads the MG_Impl application property, trims and lowercases it, and matches it against tag
 * texts built in the constructor to return a mode number from 0 to 3. getInstance keeps one shared
 * detector in GameContext2's screenManager field.
 */
public final class ModeDetector {
    public RichText nullTag;
    public RichText staticTag = new RichText(RecordNameCodec.encode("static"));
    public RichText wapTag;
    public RichText wapStaticTag;

    /**
     * This constant true makes detectMode always take the first option of each conditional.
     */
    private static boolean isEnabled(){
        return true;
    }

    public ModeDetector() {
        wapTag = new RichText(RecordNameCodec.encode("wap"));
        wapStaticTag = new RichText(RecordNameCodec.encode("wapstatic"));
        new RichText(RecordNameCodec.encode(""));
        nullTag = new RichText(RecordNameCodec.encode("NULL"));
    }

    /**
     * Maps the MG_Impl app property to a mode:
     * <ul>
     * <li>0: "NULL" or an unknown value.</li>
     * <li>1: "static".</li>
     * <li>2: "wap".</li>
     * <li>3: "wapstatic".</li>
     * </ul>
     */
    public final int detectMode(){
        RichText mode = new RichText(GameApp.readAppProperty(
        RecordNameCodec.encode("MG_Impl")));

        new RichText( GameApp.readAppProperty(
                RecordNameCodec.encode("MG_Impl")));
        mode.trim();
        mode.toLowerCase();

        // Both this match and the final fall-through return 0, so an unmatched value such as
        // "demo" also gives mode 0.
        if(mode.contentEquals(nullTag)){
            return 0;
        }

        if (mode.contentEquals(staticTag)) {
            return 1;
        }

        if (mode.contentEquals(wapTag)) {
            return (isEnabled() ? 2 : 0);
        }

        if (mode.contentEquals(wapStaticTag)) {
            return (isEnabled() ? 3 : 1);
        }

        //default
        return 0;
    }

    public static ModeDetector getInstance() {
        GameContext2 application = GameContext2.getInstance();
        // The detector is created on the first call, and later calls return the stored object as
        // long as the field stays non-null.
        if (application.screenManager == null) {
            application.screenManager = new ModeDetector();
        }

        return application.screenManager;
    }
}
