public final class BlankScene extends MenuScreen2 {

	public BlankScene(int x, int y) {
		super(x, y, true);
	}

	@Override
	public final void attachContent() {
		super.attachContent();
		GridLayout.layoutItems(list, 0, savedIndex);
	}
}
