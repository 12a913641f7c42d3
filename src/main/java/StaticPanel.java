/**
 * Menu screen whose parent is built with the flag set to false; it lays the list out in gapless
 * rows, restores the saved selection, then raises data object 5 above the rows.
 */
public final class StaticPanel extends MenuScreen2 {

    public StaticPanel(int screenNumber, int resourceId)
    {
        super(screenNumber, resourceId, false);
    }

    public final void attachContent()
    {
        super.attachContent();
        GridLayout.layoutItems(list, 0, savedIndex);
        Widget widget = Widget.castWidget(data.getObject(5));
        widget.bringToFront();
    }
}
