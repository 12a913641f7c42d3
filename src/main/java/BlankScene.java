/**
 * Menu screen that, once attached, lays its list out with GridLayout, passing 0 and the saved
 * index.
 */
public final class BlankScene extends MenuScreen2 {

	public BlankScene(int flags, int resourceId) {
		super(flags, resourceId, true);
	}

	@Override
	public final void attachContent() {
		super.attachContent();
		GridLayout.layoutItems(list, 0, savedIndex);
	}
}
