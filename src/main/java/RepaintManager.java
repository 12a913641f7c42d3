/** Collects the screen area that changed since the last repaint: the union of the invalidated widgets. */
public final class RepaintManager {
    private static RepaintManager instance;

    // the dirty area in screen coordinates, empty when right <= left
    public int left, top, right, bottom;

    public static RepaintManager getInstance() {
        if (instance == null) {
            instance = new RepaintManager();
        }
        return instance;
    }

    public final void markDirty(Widget widget) {
        int x = widget.getScreenX();
        int y = widget.getScreenY();
        int x2 = x + widget.width;
        int y2 = y + widget.height;
        if (x >= x2 || y >= y2) {
            return;
        }
        if (!isDirty()) {
            left = x;
            top = y;
            right = x2;
            bottom = y2;
            return;
        }
        left = Math.min(left, x);
        top = Math.min(top, y);
        right = Math.max(right, x2);
        bottom = Math.max(bottom, y2);
    }

    public final boolean isDirty() {
        return right > left && bottom > top;
    }

    public final void clear() {
        left = top = right = bottom = 0;
    }
}
