public final class Layout extends BoardScreen {

	public boolean enabled;

	public final short getMarginLeft() {
		return (short) GameConstants.getLeftMargin();
	}

	public final short getMarginTop() {
		return (short) GameConstants.getTopMargin();
	}

	public final short getViewportWidth() {
		return (short) (frame.width - GameConstants.getSideInset());
	}

	public final short getViewportHeight() {
		return (short) (frame.height - GameConstants.getBottomInset()
				- getPadding());
	}

	public final short getPadding() {
		return (short) GameConstants.getPadding();
	}

	public Layout(BaseWindow model, MapGraph table) {
		super(model, table);
		enabled = true;
		flipped = false;
	}

	public final short getContentHeight() {
		return (short) (contentHeight + GameConstants.getConstant5());
	}

	public final void setItemValue(int value) {
		cells[selectedTile].setValue(value);
	}

	public final void onUpdate() {
	}

	public final int getValueOf(int index) {
		return enabled
				? GameApp2.getInstance().getSession().getValue(index, 0)
				: cells[index].getValue();
	}

	public final int getMaxOf(int index) {
		return enabled
				? GameApp2.getInstance().getSession().getMax(index, 0)
				: cells[index].getMax();
	}

	public final void layoutChildren(int i, int j, int k, int l) {
		if (active) return;
		layout(i, j, k, l);
		cards[0].detach();
		cards[1].detach();
		cards[2].detach();
		cards[3].detach();
	}

	public final void onShow() {
		canvas.setSize(
				(short) (canvas.width + 2 * GameConstants.getSideInset()),
				(short) (canvas.height + 2 * GameConstants.getBottomInset()));
		super.onShow();
		banner.setVisible(false);
	}

	public final short getHeight() {
		return (short) GameConstants.getHeight();
	}

	public final short getOffset() {
		return (short) GameConstants.getOffset();
	}

}
