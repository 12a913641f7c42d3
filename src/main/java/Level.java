public final class Level extends MenuScreen2 {

	

	@Override
	public final boolean acceptsKey(int i) {
		if (i == 0) {
			return GameApp2.getInstance().getMenuController().isAvailable();
		} else {
			return super.acceptsKey(i);
		}
	}
	
	public final void attachContent() {
		super.attachContent();

		// drop the item with id -33 while the counters are not complete
		if (!GameApp2.getInstance().getCounters().isActive()) {
			int statsIndex = UiUtil.indexOfValue(list, -0x21);
			if (statsIndex >= 0) {
				UiUtil.removeItem(list, statsIndex);
			}
		}

		// layout the items
		GridLayout.layoutItems(list, 0, savedIndex);

		// back from screen 21 the second item is preselected
		if (GameApp2.getInstance().getPreviousScreenId() == 21) {
			savedIndex = 1;
			list.selectWithoutFocus(savedIndex);
			list.refresh();
		}
	}
	
	public Level(int flags, int resourceId) {
		super(flags, resourceId, true);
	}

	public final void release() {
		super.release();
	}
}
