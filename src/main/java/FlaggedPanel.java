public final class FlaggedPanel extends MenuScreen2 {

    public FlaggedPanel(int width, int height)
    {
        super(width, height, true);
    }

    private static boolean isEnabled()
    {
        return false;
    }

    public final void attach2()
    {
        super.attach2();
        if(isEnabled())
        {
            int value = UiUtil.indexOfValue(list, -15);
            UiUtil.removeItem(list, value);
        }
        GridLayout.layoutItems(list, 0, savedIndex);
    }
}
