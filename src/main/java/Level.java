public final class Level extends MenuScreen2 {

	

	@Override
	public final boolean acceptsKey(int i) {
		if (i == 0) {
			return GameApp2.getInstance().getMenuController().isAvailable();
		} else {
			return super.acceptsKey(i);
		}
	}
	
	public final void attach2() {
		super.attach2();

		// drop the item with id -33 while the counters are not complete
		if (!GameApp2.getInstance().getCounters().isActive()) {
			int statsIndex = UiUtil.indexOfValue(list, -0x21);
			if (statsIndex >= 0) {
				UiUtil.removeItem(list, statsIndex);
			}
		}

		// layout the items
		GridLayout.layoutItems(list, 0, savedIndex);

		// with score 21 the second item is preselected
		if (GameApp2.getInstance().getPreviousScreenId() == 21) {
			savedIndex = 1;
			list.selectAndFocus(savedIndex);
			list.refresh();
		}
	}
	
	public Level(int font, int layout) {
		super(font, layout, true);
	}

	public final void release() {
		super.release();
	}
}
