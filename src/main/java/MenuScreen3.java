/**
 * Drives a bar of three tabs whose pictures, marks and command values depend on two pieces of
 * state: visible[], where true marks a tab that cannot be selected, and cursor, where 0 to 2 is
 * the highlighted tab and 4 means none. The lifecycle runs in order: init fetches the resource
 * loader, loadResources takes the root group from it, and dispose clears the tab frames before
 * releasing the loader. onEnterWithIndex attaches the root, sets the cursor and picks the layout.
 * setCursor repaints every tab and its value, and setItemVisible redraws one tab's mark and title.
 * onKey maps keys 8 to 10 onto tabs 0 to 2 and sends the tab's value to the context.
 */
public final class MenuScreen3 extends BaseScreen {

	/**
	 * While false, onKey returns false for every key; setEnabled also switches the three tab
	 * items.
	 */
	public boolean enabled;

	// current cursor index (4: no cursor)
	public int cursor;

	// state of each tab (true: it cannot be selected)
	public boolean[] visible = null;

	/**
	 * All three tabs start selectable, with no cursor.
	 */
	public MenuScreen3(BaseWindow ownerWindow) {
		super(ownerWindow);
		enabled = true;
		cursor = 4;

		visible = new boolean[3];
		for (int i = 0; i < visible.length; i++) {
			visible[i] = false;
		}

	}

	/**
	 * Only the vertical position and the height change; left and width are kept. The active layout
	 * is used when a cursor is shown.
	 */
	private void applyLayout(boolean activeLayout) {
		if (activeLayout) {
			root.setPosition(root.left, (short) ScreenMetrics.getActiveTop());
			root.setSize(root.width, (short) ScreenMetrics.getActiveHeight());
		} else {
			root.setPosition(root.left, (short) ScreenMetrics.getIdleTop());
			root.setSize(root.width, (short) ScreenMetrics.getIdleHeight());
		}
	}

	/**
	 * toIndex gives back 0 to 3 unchanged, so the tab index is the child index inside group 1.
	 */
	private ToggleItem itemAt(int index) {
		return (ToggleItem) ((Group) root.childAt(1)).childAt(toIndex(index));
	}

	public final boolean onKey(int keyId) {
		if (!enabled) {
			return false;
		}
		int key = keyId;
		switch (key) {
		case 8:
		case 9:
		case 10:
			// a tab that can be selected
			int index = keyId - 8;
			// Example: key 9 gives index 1; if tab 1 is selectable, the value that setItemState
			// stored on it goes to the context. The key counts as handled either way, even for an
			// unselectable tab.
			if (!visible[index]) {
				context.handleCommand(itemAt(index).value);
			}
			return true;
		default:
			return false;
		}

	}

	private void refreshItem(int index) {
		// The frame is applied again for the current cursor before the mark and title change.
		setItemHighlight(index, cursor);

		Group parent = (ToggleItem) ((Group) root.childAt(1)).childAt(toIndex(index));

		TextBlock img = null;
		// tabs 0 and 2 sit one child earlier.
		int offset = 3;

		// Example: tab 1 keeps offset 3, while tabs 0 and 2 use 2. This matches the three tiled
		// children of tab 1 against two for the others.
		offset -= index == 0 ? 1 : 0;
		offset -= index == 2 ? 1 : 0;

		img = (TextBlock) parent.childAt(offset);

		// selection mark
		Widget label = (LabelItem) parent.childAt(offset + 1);
		label.setVisible(!visible[index]);

		RichText title = new RichText();
		// An unselectable tab shows "?" and a selectable one a single space; the text is fitted to
		// the block's width.
		if (visible[index]) {
			title.append(RecordNameCodec.encode("?"));
		} else {
			title.append(RecordNameCodec.encode(" "));
		}
		UiUtil.fitText(img, title, ShortPair.getFirst(img.getSize()));

	}

	// Sets the tab's picture from its state and the cursor position.
	private void setItemHighlight(int index, int cursor) {
		// Frame 3 is used for an unselectable tab or one away from the cursor, 1 when there is no
		// cursor, and 2 at the cursor. Example: with cursor 1, tab 1 gets frame 2 and a selectable
		// tab 0 gets frame 3.
		int id = 3;
		if (!visible[index]) {
			if (cursor == 4) {
				// no cursor
				id = 1;
			} else {
				if (index == cursor) {
					// at the cursor
					id = 2;
				} else {
					// normal
					id = 3;
				}
			}

		}
		FrameSet frameData = null;

		frameData = FrameSet.cast(resourceLoader.entity.getObject(id));

		Group parent = itemAt(index);
		int size;

		// These child counts must match those in releaseItems, or frames would be left on the
		// sprites.
		if (index == 1) {
			size = 3;
		} else {
			size = 2;
		}

		for (int i = 0; i < size; i++) {
			((TiledSprite) parent.childAt(i)).setTileSet(frameData);
		}
	}

	public final void onEnterWithIndex(Group root, int index) {
		super.attach(root);
		setCursor(index);

		// Index 4 gives the idle layout and no highlighted tab.
		applyLayout(index != 4);
	}

	/**
	 * Any value outside 0 to 3 gives -1.
	 */
	private static int toIndex(int tabIndex) {
		int oldIndex = -1;
		switch (tabIndex) {
		case 0:
			oldIndex = 0;
			break;
		case 1:
			oldIndex = 1;
			break;
		case 2:
			oldIndex = 2;
			break;
		case 3:
			oldIndex = 3;
			break;
		}
		return oldIndex;
	}

	// Makes every tab unselectable.
	public final void showAll() {
		setAllVisible(true);
	}

	public final void loadResources() {
		super.loadResources();

		root = Group.castGroup(resourceLoader.entity.getObject(0));

	}

	private void setAllVisible(boolean enabled) {
		for (int i = 0; i < 3; i++) {
			setItemVisible(i, enabled);
		}
	}

	public final void init() {
		super.init();
		// This must run before loadResources, which reads object 0 from this loader.
		resourceLoader = ModelCache.fetch(360459);

	}

	public final void onShow() {
		root.bringToFront();
	}

	public final boolean isLoaded() {
		return resourceLoader.isEntityActive();
	}

	public final void dispose() {
		// The frames come from the loader's entity, so they are cleared from the sprites before
		// the loader is released.
		releaseItems();

		visible = null;
		super.dispose();

		ModelCache.release(resourceLoader);
	}

	// Sets the tab's value from the tab and the cursor position.
	private void setItemState(int index, int cursor) {
		int newAction;
		// The tab at the cursor gets -60. Other tabs get 18 to 20 when there is no cursor, and 22
		// to 24 when the cursor is elsewhere. Example: with cursor 0, the values are -60, 23 and
		// 24.
		if (index != cursor) {
			if (cursor == 4) {
				if (index == 0) {
					newAction = 18;
				} else if (index == 1) {
					newAction = 19;
				} else {
					newAction = 20;
				}
			} else {
				if (index == 0) {
					newAction = 22;
				} else if (index == 1) {
					newAction = 23;
				} else {
					newAction = 24;
				}
			}
		} else {
			newAction = -60;
		}

		// All of these values fit in a byte, so the byte cast leaves them unchanged.
		itemAt(index).value = (short) (byte) newAction;
	}

	public final void setActive(boolean enable) {
		// Hiding the root also turns off input.
		root.setVisible(enable);
		setEnabled(enable);

	}

	//--------------------------------------------------------------

	public final void setItemVisible(int index, boolean v) {
		// store the tab's state
		visible[index] = v;
		refreshItem(index);
	}

	public final void setEnabled(boolean enabled) {
		// turn this screen's input handling on or off
		this.enabled = enabled;

		for (int i = 0; i < 3; i++) {
			itemAt(i).setEnabled(enabled);
		}
	}

	// Moves the cursor and shows it on every tab.
	public final void setCursor(int index) {
		cursor = index;
		updateCursor(cursor);
	}

	// Takes the tab pictures (setItemHighlight's frames) off before the resource is released.
	private void releaseItems() {
		for (int index = 0; index < 3; index++) {
			Group parent = itemAt(index);
			int size = index == 1 ? 3 : 2;
			for (int i = 0; i < size; i++) {
				((TiledSprite) parent.childAt(i)).setTileSet(null);
			}
		}
	}

	private void updateCursor(int cursor) {
		// Each tab gets both its frame and its command value, so the pictures and the keys stay in
		// step.
		for (int i = 0; i < 3; i++) {
			setItemHighlight(i, cursor);
			setItemState(i, cursor);
		}
	}
}
