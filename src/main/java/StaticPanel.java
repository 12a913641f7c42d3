public final class StaticPanel extends MenuScreen2 {

    public StaticPanel(int width, int height)
    {
        super(width, height, false);
    }

    public final void attach2()
    {
        super.attach2();
        GridLayout.layoutItems(list, 0, savedIndex);
        Widget widget = Widget.castWidget(data.getObject(5));
        widget.detach();
    }
}
