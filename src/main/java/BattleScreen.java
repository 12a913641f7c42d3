public final class BattleScreen extends GameScreen {

	public BoardView2 messages;
	public ScreenBase activeMode;
	public short lastKey;
	public PageView cursor;
	public SoundOptionsScreen commandPanel;
	public boolean paused;
	public TrackScreen statusPanel;
	public PlayerInfoScreen hudLayer;

	public BattleScreen() {
		super(34, 2850903);
		setFlag(4);
	}

	@Override
	public final boolean checkOption(int key) {
		if (key == 18 || key == 19 || key == 20) {
			int slot = 4;
			if (key == 18) {
				slot = 0;
			} else if (key == 19) {
				slot = 1;
			} else if (key == 20) {
				slot = 2;
			}
			timer = 1;
			cursor.setState(1);
			activeMode.reset();
			sideMenu.setCursor(slot);
		} else if (key == -14) {
			timer = 3;
		}
		if (!statusPanel.isSelectable(key) && !activeMode.onKey(key) && !super.checkOption(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final void initSlots() {
		super.initSlots();
		messages.loadResources();
		cursor.loadResources();
		commandPanel.loadResources();
		hudLayer.loadResources();
		statusPanel.loadResources();
	}

	@Override
	public final void onEnter() {
		int v29;
		if (GameApp2.getInstance().getPreviousScreenId() == 29) {
			v29 = 1;
		} else {
			v29 = 0;
		}
		int on29 = v29;

		int v30;
		if (GameApp2.getInstance().getPreviousScreenId() == 30) {
			v30 = 1;
		} else {
			v30 = 0;
		}
		int on30 = v30;

		int v36;
		if (GameApp2.getInstance().getPreviousScreenId() == 36) {
			v36 = 1;
		} else {
			v36 = 0;
		}
		int on36 = v36;

		if (on29 != 0 || on30 != 0 || on36 != 0) {
			super.onEnter();
			timer = 2;
			int i6 = 3;
			if (on29 != 0) {
				i6 = 0;
			} else if (on30 != 0) {
				i6 = 1;
			} else if (on36 != 0) {
				i6 = 2;
			}
			sideMenu.setCursor(i6);
			sideMenu.onShow();
		}
	}

	@Override
	public final void update() {
		super.update();
		activeMode.tryStart();
	}

	@Override
	public final void onDetach() {
		if (timer == 1) {
			super.onDetach();
			return;
		}
		if (timer == 3) {
			closeMode();
		}
	}

	@Override
	public final void release() {
		if (activeMode != null) {
			activeMode.halt();
			activeMode = null;
		}
		commandPanel.dispose();
		commandPanel = null;
		hudLayer.dispose();
		hudLayer = null;
		statusPanel.dispose();
		statusPanel = null;
		messages.dispose();
		messages = null;
		lastKey = cursor.scrollPos;
		cursor.dispose();
		cursor = null;
		SoundPlayer world = GameApp2.getInstance().getSoundPlayer();
		SoundPlayer.stopVibrating();
		world.clear();
		super.release();
		GameApp2.getInstance().getStateController().dispatch(9);
	}

	@Override
	public final boolean isHandleValid() {
		if (super.isHandleValid() && commandPanel.isLoaded() && hudLayer.isLoaded() && statusPanel.isLoaded()
				&& messages.isLoaded() && cursor.isLoaded()) {
			return true;
		}
		return false;
	}

	@Override
	public final void onPrepare() {
		if (activeMode != null) {
			activeMode.onKey(6);
		}
		GameApp2.getInstance().getStateController().update();
	}

	@Override
	public final boolean isHovered(int key) {
		boolean handled = false;
		if (activeMode.isReady()) {
			handled = mainPanel.active && mainPanel.keyPressed(key);
			if (!handled) {
				handled = activeMode.onMenuKey(key);
			}
		}
		if (!handled && !super.isHovered(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isPressed(int key) {
		boolean handled = false;
		if (activeMode.isReady()) {
			handled = mainPanel.active && mainPanel.keyReleased(key);
			if (!handled) {
				handled = activeMode.onSelect(key);
			}
		}
		if (!handled && !super.isPressed(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean isDragging(int key) {
		boolean handled = false;
		if (activeMode.isReady()) {
			handled = mainPanel.active && mainPanel.keyRepeated(key);
			if (!handled) {
				handled = activeMode.onAction(key);
			}
			if (!handled) {
				handled = sideMenu.onKey(key);
			}
		}
		if (!handled && !super.isDragging(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final void attach2() {
		super.attach2();
		cursor.attach(child);
		cursor.setState(1);

		int v33;
		if (GameApp2.getInstance().getPreviousScreenId() == 33) {
			v33 = 1;
		} else {
			v33 = 0;
		}
		int on33 = v33;

		int v19;
		if (GameApp2.getInstance().getPreviousScreenId() == 19) {
			v19 = 1;
		} else {
			v19 = 0;
		}
		int on19 = v19;

		int v35;
		if (GameApp2.getInstance().getPreviousScreenId() == 35) {
			v35 = 1;
		} else {
			v35 = 0;
		}
		int on35 = v35;

		if (paused) {
			cursor.setScroll(lastKey);
		} else if (on33 != 0 || on19 != 0 || on35 != 0) {
			cursor.setScroll(cursor.scrollOffset);
		}
		commandPanel.attach(child);
		hudLayer.attach(child);
		statusPanel.attach(child);
		messages.attach(child);
		itemList.attach(child);
		sideMenu.onEnterWithIndex(child, 4);
		mainPanel.attach(child);
		openDefaultMode();
		paused = true;
	}

	@Override
	public final void layoutContent() {
	}

	@Override
	public final void bindView() {
		super.bindView();
		this.commandPanel = new SoundOptionsScreen(this);
		this.commandPanel.init();
		this.hudLayer = new PlayerInfoScreen(this);
		this.hudLayer.init();
		statusPanel = new TrackScreen(this);
		statusPanel.init();
		messages = new BoardView2(this, GameApp2.getInstance().getSession().getTable());
		messages.init();
		SaveState2 selection = GameApp2.getInstance().getSession().getCurrentSlot();
		int selected = selection.selected;
		int mode = selection.mode;
		cursor = new PageView(this, selected, mode);
		cursor.init();
	}

	@Override
	public final void onInit() {
		super.onInit();
	}

	public final void showMode(int mode) {
		int wasNull;
		if (activeMode == null) wasNull = 1;
		else wasNull = 0;
		if (activeMode != null) {
			activeMode.halt();
			activeMode = null;
		}
		switch (mode) {
			case 1:
				activeMode = new PlayerMenu(this, mainPanel, cursor, itemList, statusPanel, sideMenu);
				break;
			case 2:
				activeMode = new BattleScreen2(this, mainPanel, cursor, itemList, statusPanel, sideMenu, hudLayer);
				break;
			case 4:
				activeMode = new MainMenuScene(this, mainPanel, cursor, itemList, hudLayer, commandPanel, sideMenu);
				break;
			case 5:
				activeMode = new ConfirmScreen(this, mainPanel, cursor, itemList, sideMenu);
				break;
			case 9:
				activeMode = new ActionMenu(this, mainPanel, cursor, itemList, sideMenu);
				break;
			case 10:
				activeMode = new TutorialScene(this, mainPanel, cursor, itemList, sideMenu);
				break;
			case 11:
				activeMode = new ChoiceMenu(this, mainPanel, cursor, itemList, messages, hudLayer, sideMenu);
				break;
			default:
				break;
		}
		activeMode.onHide();
		hideHint();
		if (wasNull == 0) {
			activeMode.tryStart();
		}
	}

	@Override
	public final void onAction(int event, int slot) {
		super.onAction(event, slot);
		if (event == 0) {
			commandPanel.clearFlag(slot);
		} else if (event == 13) {
			statusPanel.activate(slot);
		}
	}

	@Override
	public final void onTick() {
		super.onTick();
		commandPanel.setAllFlags();
		statusPanel.freeAll();
	}

	@Override
	public final void onPostOpen(int key) {
		activeMode.onEvent(key);
		hudLayer.refreshValue();
	}

	@Override
	public final void onActivate() {
		activeMode.resume();
	}

	private void openDefaultMode() {
		showMode(GameApp2.getInstance().getSession().state);
	}

	private void closeMode() {
		itemList.hide();
	}
}
