/**
 * Menu screen whose parent is built with the flag set to true; after the parent attaches its
 * content, the list is stacked in gapless rows and the saved selection is restored.
 */
public final class FlaggedPanel extends MenuScreen2 {

    public FlaggedPanel(int screenNumber, int resourceId)
    {
        super(screenNumber, resourceId, true);
    }

    private static boolean isEnabled()
    {
        return false;
    }

    public final void attachContent()
    {
        super.attachContent();
        if(isEnabled())
        {
            int value = UiUtil.indexOfValue(list, -15);
            UiUtil.removeItem(list, value);
        }
        GridLayout.layoutItems(list, 0, savedIndex);
    }
}
