/**
 * Menu screen, built with a true base flag, that grid-lays its list from the saved index after
 * attaching content.
 */
public final class BorderedPanel extends MenuScreen2 {
    public final void attachContent() {
        super.attachContent();
        GridLayout.layoutItems(list, 0, savedIndex);
    }

    public BorderedPanel(int screenNumber, int resourceId) {
        super(screenNumber, resourceId, true);
    }
}
