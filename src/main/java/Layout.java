/**
 * Board screen whose origin, viewport and root size come from GameConstants margins and insets.
 * enabled is set true at construction, which makes the guessed suspect and item come from session
 * slots instead of board cells. setRegion lays out the sides and raises the four cards unless the
 * screen is active. The static getters give fixed row, box and index values for a checklist
 * layout.
 */
public final class Layout extends BoardScreen {

	public boolean enabled;

	public final short getOriginX() {
		return (short) GameConstants.getLeftMargin();
	}

	public final short getOriginY() {
		return (short) GameConstants.getTopMargin();
	}

	public final short getViewportWidth() {
		return (short) (viewport.width - GameConstants.getSideInset());
	}

	public final short getViewportHeight() {
		// Height left after removing the bottom inset and the padding from the viewport.
		return (short) (viewport.height - GameConstants.getBottomInset()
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
		return (short) (contentHeight + GameConstants.getLayoutExtraHeight());
	}

	public final void setItemValue(int value) {
		cells[selectedTile].setState(value);
	}

	public final void onUpdate() {
	}

	/**
	 * While enabled, reads the session slot at index with column 0; otherwise reads the cell's
	 * left choice.
	 */
	public final int getGuessedSuspect(int index) {
		return enabled
				? GameApp2.getInstance().getSession().getSlotX(index, 0)
				: cells[index].getLeftChoice();
	}

	public final int getGuessedItem(int index) {
		return enabled
				? GameApp2.getInstance().getSession().getSlotY(index, 0)
				: cells[index].getRightChoice();
	}

	public final void setRegion(int i, int j, int k, int l) {
		if (active) return;
		layoutSides(i, j, k, l);
		// Raised in order, so card 3 ends up in front.
		cards[0].bringToFront();
		cards[1].bringToFront();
		cards[2].bringToFront();
		cards[3].bringToFront();
	}

	public final void onShow() {
		// The canvas grows by twice each inset before super.onShow, so the base class sees the
		// enlarged size.
		canvas.setSize(
				(short) (canvas.width + 2 * GameConstants.getSideInset()),
				(short) (canvas.height + 2 * GameConstants.getBottomInset()));
		super.onShow();
		banner.setVisible(false);
	}

	public final short getRootHeight() {
		return (short) GameConstants.getHeight();
	}

	public final short getRootWidth() {
		return (short) GameConstants.getLayoutWidth();
	}

	// Checklist layout of ItemMenuScreen: rows are ToggleItems (icon = child 2, as in
	// SettingsScreen), 6 + 9 (+ 8) entries as in UiUtil.isAvailable, tiles as in
	// UiUtil.updateTileIndex for the focused row; child 0 of the list holds the
	// primary header, then the boxes and headers of the three sections.
	public static int getIconIndex() {
		return 2;
	}

	public static int getPrimaryCount() {
		return 6;
	}

	public static int getSecondaryCount() {
		return 9;
	}

	public static int getCheckedTile() {
		return 2;
	}

	public static int getUncheckedTile() {
		return 3;
	}

	public static int getRowSpacing() {
		return 20;
	}

	public static int getBoxPadding() {
		return 4;
	}

	public static int getHeaderGap() {
		return 2;
	}

	public static int getPrimaryBoxIndex() {
		return 1;
	}

	public static int getSecondaryHeaderIndex() {
		return 2;
	}

	public static int getSecondaryBoxIndex() {
		return 3;
	}

	public static int getTertiaryHeaderIndex() {
		return 4;
	}

	public static int getTertiaryBoxIndex() {
		return 5;
	}

	// the first row of a section is twice as high, its content one row lower
	public static int getCursorOffset() {
		return 0;
	}

	public static int getCursorOffsetFirst() {
		return getRowSpacing();
	}

	public static int getCursorInset() {
		return 2;
	}

}
