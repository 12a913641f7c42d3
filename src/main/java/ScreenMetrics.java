/**
 * Layout values of the in-game tab bar (MenuScreen3) on the 240x320 screen. The bar is the strip
 * at the top of the screen above the content: with a tab open the content starts at y 33 (the
 * BoardScreen root of the first tab), in the game view at y 40 (the BoardView2 map).
 */
public final class ScreenMetrics {
    public static int getActiveTop() {
        return 0;
    }

    public static int getActiveHeight() {
        return 33;
    }

    public static int getIdleTop() {
        return 0;
    }

    public static int getIdleHeight() {
        return 40;
    }
}
