public final class MenuScreen3 extends BaseScreen {

	public boolean enabled;

	// 현재 커서 인덱스 (4면 커서 없음)
	public int cursor;

	// 항목별 상태 (true면 선택할 수 없다)
	public boolean[] visible = null;

	public MenuScreen3(BaseWindow ownerWindow) {
		super(ownerWindow);
		enabled = true;
		cursor = 4;

		visible = new boolean[3];
		for (int i = 0; i < visible.length; i++) {
			visible[i] = false;
		}

	}

	private void applyLayout(boolean activeLayout) {
		if (activeLayout) {
			root.setPosition(root.left, (short) ScreenMetrics.getActiveTop());
			root.setSize(root.width, (short) ScreenMetrics.getActiveHeight());
		} else {
			root.setPosition(root.left, (short) ScreenMetrics.getIdleTop());
			root.setSize(root.width, (short) ScreenMetrics.getIdleHeight());
		}
	}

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
			// 선택할 수 있는 항목인 경우
			int index = keyId - 8;
			if (!visible[index]) {
				context.handleCommand(itemAt(index).value);
			}
			return true;
		default:
			return false;
		}

	}

	private void refreshItem(int index) {
		setItemHighlight(index, cursor);

		Group parent = (ToggleItem) ((Group) root.childAt(1)).childAt(toIndex(index));

		TextBlock img = null;
		// 0번과 2번 항목은 한 칸 앞에 있다.
		int offset = 3;

		offset -= index == 0 ? 1 : 0;
		offset -= index == 2 ? 1 : 0;

		img = (TextBlock) parent.childAt(offset);

		// 선택 표시
		Widget label = (LabelItem) parent.childAt(offset + 1);
		label.setVisible(!visible[index]);

		RichText title = new RichText();
		if (visible[index]) {
			title.append(RecordNameCodec.encode("?"));
		} else {
			title.append(RecordNameCodec.encode(" "));
		}
		UiUtil.fitText(img, title, ShortPair.getFirst(img.getSize()));

	}

	// 항목 상태와 커서 위치에 따라 항목 이미지를 정한다.
	private void setItemHighlight(int index, int cursor) {
		int id = 3;
		if (!visible[index]) {
			if (cursor == 4) {
				// 커서가 없는 경우
				id = 1;
			} else {
				if (index == cursor) {
					// 커서 위치인 경우
					id = 2;
				} else {
					// 일반
					id = 3;
				}
			}

		}
		FrameSet frameData = null;

		frameData = FrameSet.cast(resourceLoader.entity.getObject(id));

		Group parent = itemAt(index);
		int size;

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

		applyLayout(index != 4);
	}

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

	// 모든 항목을 선택할 수 없는 상태로 만든다.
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
		resourceLoader = ModelCache.fetch(360459);

	}

	public final void onShow() {
		root.bringToFront();
	}

	public final boolean isLoaded() {
		return resourceLoader.isEntityActive();
	}

	public final void dispose() {
		releaseItems();

		visible = null;
		super.dispose();

		ModelCache.release(resourceLoader);
	}

	// 항목과 커서 위치에 따라 항목 값을 정한다.
	private void setItemState(int index, int cursor) {
		int newAction;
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

		itemAt(index).value = (short) (byte) newAction;
	}

	public final void setActive(boolean enable) {
		root.setVisible(enable);
		setEnabled(enable);

	}

	//--------------------------------------------------------------

	public final void setItemVisible(int index, boolean v) {
		// 항목의 상태를 저장한다.
		visible[index] = v;
		refreshItem(index);
	}

	public final void setEnabled(boolean enabled) {
		// 이 화면의 입력 처리 가능 상태를 변경한다.
		this.enabled = enabled;

		for (int i = 0; i < 3; i++) {
			itemAt(i).setEnabled(enabled);
		}
	}

	// 커서 위치를 바꾸고 모든 항목에 반영한다.
	public final void setCursor(int index) {
		cursor = index;
		updateCursor(cursor);
	}

	// 리소스를 놓기 전에 항목 이미지(setItemHighlight의 프레임)를 떼어 낸다.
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
		for (int i = 0; i < 3; i++) {
			setItemHighlight(i, cursor);
			setItemState(i, cursor);
		}
	}
}
