/**
 * The device class of this build, for layout choices that depend on it: the level is the screen height,
 * and from the threshold height on the clock (PlayerInfoScreen) stays on screen, so that ChoiceMenu
 * shows it on the map only on shorter screens.
 */
public final class Platform {
    public static int getLevel() {
        return ShortRect.getHeight(GameSession.getTiles());
    }

    public static int getThreshold() {
        return 320;
    }
}
