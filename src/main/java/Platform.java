/**
 * The device class of this build, for layout choices that depend on it: the screen height,
 * and from the threshold height on the clock (PlayerInfoScreen) stays on screen, so that ChoiceMenu
 * shows it on the map only on shorter screens.
 */
public final class Platform {
    public static int getScreenHeight() {
        return ShortRect.getHeight(GameSession.getTiles());
    }

    public static int getThreshold() {
        // Screens at least this tall, like the 240x320 test device, reach the threshold.
        return 320;
    }
}
