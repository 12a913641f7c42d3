/**
 * Holds game progress and moves it, together with global sound, vibration and language settings,
 * to and from a StreamBuffer. save writes a fixed sequence of fields, then the option slots, stats
 * and world state, and finally sets the stream flag. load reads the same sequence in the same
 * order, and only if that flag is set. The settings themselves are not kept here; the static
 * helpers read and write them on the sound player and option table.
 */
public final class SaveState {
    public int idCounter;
    public BlockStateTable worldState;
    public boolean paused = true;
    public SlotSelector options = new SlotSelector();
    public StatBlock progress = new StatBlock();

    private static short getLanguageSetting() {
        return GameApp2.getInstance().getOptionTable().chosenLanguage;
    }

    public SaveState() {
        worldState = new BlockStateTable();
    }

    public final int nextId() {
        // Pre-increments, so from the default of 0 the first id handed out is 1.
        int i = idCounter + 1;
        idCounter = i;
        return i;
    }

    public final void load(StreamBuffer stream) {
        // The flag is set by save only after every field is written, so a stream that was never
        // saved is left alone and current settings stay.
        if (stream.flag) {
            boolean soundEnabled = stream.readBool();
            // values stored by save() but not used when loading
            stream.readShort();
            stream.readByte();
            stream.readBool();
            stream.readShort();
            stream.readShort();
            boolean vibrationOn = stream.readBool();
            int textLanguage = stream.readInt();
            int languageSetting = stream.readInt();
            this.paused = stream.readBool();
            this.options.readSlots(stream);
            this.progress.readValues(stream);
            this.worldState.readFrom(stream);
            // Settings are applied only after every read, so the read order matches the write
            // order exactly.
            GameApp2.getInstance().getSoundPlayer().setEnabled(soundEnabled);
            SoundPlayer.setVibrationOn(vibrationOn);

            // The ints narrow back to short because save wrote them from short values.
            setTextLanguage((short) textLanguage);
            setLanguageSetting((short) languageSetting);
        }
    }

    public final void save(StreamBuffer stream) {
        SoundPlayer player = GameApp2.getInstance().getSoundPlayer();
        boolean soundEnabled = player.enabled;
        short volume = player.getSoundVolume();
        short textLanguage = getTextLanguage();
        short languageSetting = getLanguageSetting();
        boolean vibrationOn = SoundPlayer.isVibrationOn();
        stream.writeBool(soundEnabled);
        stream.writeShort(volume);
        // These fixed values keep the layout that load reads field by field; changing the count or
        // types here shifts every later field.
        stream.writeByte((byte) 0);
        stream.writeBool(false);
        stream.writeShort((short) 0);
        stream.writeShort((short) 0);
        stream.writeBool(vibrationOn);
        stream.writeInt(textLanguage);
        stream.writeInt(languageSetting);
        stream.writeBool(this.paused);
        this.options.writeSlots(stream);
        this.progress.writeValues(stream);
        this.worldState.writeTo(stream);
        // Setting the flag last marks the stream as holding a complete save for load.
        stream.setFlag(true);
    }

    public static void setSoundEnabled(boolean z) {
        GameApp2.getInstance().getSoundPlayer().setEnabled(z);
    }

    public static boolean isSoundEnabled() {
        return GameApp2.getInstance().getSoundPlayer().enabled;
    }

    public static void setVibration(boolean z) {
        SoundPlayer.setVibrationOn(z);
    }

    public static boolean isVibration() {
        return SoundPlayer.isVibrationOn();
    }

    public static void setTextLanguage(short s) {
        GameApp2.getInstance().getOptionTable().select(s);
    }

    public static short getTextLanguage() {
        return GameApp2.getInstance().getOptionTable().selected;
    }

    public static void setLanguageSetting(short c) {
        GameApp2.getInstance().getOptionTable().chosenLanguage = c;
    }
}
