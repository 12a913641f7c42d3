/**
 * Reads an app property by key and, unless it is empty or the text NULL, asks clue.instance to
 * open the decoded value in a browser, returning that call's result. One shared instance lives on
 * GameContext2 and is created on the first call to instance.
 */
public final class PathChecker {
    public static boolean isEnabled() {
        return true;
    }

    public static PathChecker instance() {
        GameContext2 instance = GameContext2.getInstance();
        if (instance.pathChecker == null) {
            instance.pathChecker = new PathChecker();
        }
        return instance.pathChecker;
    }

    private static boolean matchValue(RichText value, boolean confirm) {
        if (value.isEmpty()) {
            return false;
        }
        return clue.instance.launchInBrowser(RecordNameCodec.decode(value), confirm);
    }

    public final boolean matches(RichText resourceKey, boolean confirm) {
        final RichText property = GameApp.readAppProperty(resourceKey);
        // The literal text NULL marks a property with no value.
        if (property.contentEquals(RecordNameCodec.encode("NULL"))) {
            return false;
        }
        return matchInner(property, confirm);
    }

    private boolean matchInner(RichText value, boolean confirm) {
        return matchValue(value, confirm);
    }
}
