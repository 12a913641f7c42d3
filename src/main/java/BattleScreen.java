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
		category = 4;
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
			menuState = 1;
			cursor.setState(1);
			activeMode.cancel();
			sideMenu.selectTab(slot);
		} else if (key == -14) {
			menuState = 3;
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
		if (GameApp2.getInstance().getScore() == 29) {
			v29 = 1;
		} else {
			v29 = 0;
		}
		int on29 = v29;

		int v30;
		if (GameApp2.getInstance().getScore() == 30) {
			v30 = 1;
		} else {
			v30 = 0;
		}
		int on30 = v30;

		int v36;
		if (GameApp2.getInstance().getScore() == 36) {
			v36 = 1;
		} else {
			v36 = 0;
		}
		int on36 = v36;

		if (on29 != 0 || on30 != 0 || on36 != 0) {
			super.onEnter();
			menuState = 2;
			int i6 = 3;
			if (on29 != 0) {
				i6 = 0;
			} else if (on30 != 0) {
				i6 = 1;
			} else if (on36 != 0) {
				i6 = 2;
			}
			sideMenu.selectTab(i6);
			sideMenu.open();
		}
	}

	@Override
	public final void update() {
		super.update();
		activeMode.refresh();
	}

	@Override
	public final void onDetach() {
		if (menuState == 1) {
			super.onDetach();
			return;
		}
		if (menuState == 3) {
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
		lastKey = cursor.savedScroll;
		cursor.dispose();
		cursor = null;
		SoundPlayer world = GameApp2.getInstance().getWorld();
		SoundPlayer.silence();
		world.clear();
		super.release();
		GameApp2.getInstance().getScores().dismiss(9);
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
		GameApp2.getInstance().getScores().refresh();
	}

	@Override
	public final boolean isHovered(int key) {
		boolean handled = false;
		if (activeMode.isReady()) {
			handled = mainPanel.visible && mainPanel.onHover(key);
			if (!handled) {
				handled = activeMode.onHover(key);
			}
			if (!handled) {
				handled = sideMenu.onHover(key);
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
			handled = mainPanel.visible && mainPanel.onPress(key);
			if (!handled) {
				handled = activeMode.onPress(key);
			}
			if (!handled) {
				handled = sideMenu.onPress(key);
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
			handled = mainPanel.visible && mainPanel.onDrag(key);
			if (!handled) {
				handled = activeMode.onAction(key);
			}
			if (!handled) {
				handled = sideMenu.onDrag(key);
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
		cursor.attach(container);
		cursor.setState(1);

		int v33;
		if (GameApp2.getInstance().getScore() == 33) {
			v33 = 1;
		} else {
			v33 = 0;
		}
		int on33 = v33;

		int v19;
		if (GameApp2.getInstance().getScore() == 19) {
			v19 = 1;
		} else {
			v19 = 0;
		}
		int on19 = v19;

		int v35;
		if (GameApp2.getInstance().getScore() == 35) {
			v35 = 1;
		} else {
			v35 = 0;
		}
		int on35 = v35;

		if (paused) {
			cursor.clampScroll(lastKey);
		} else if (on33 != 0 || on19 != 0 || on35 != 0) {
			cursor.clampScroll(cursor.scrollOffset);
		}
		commandPanel.attach(container);
		hudLayer.attach(container);
		statusPanel.attach(container);
		messages.attach(container);
		hintPanel.attach(container);
		sideMenu.attach(container, 4);
		mainPanel.attach(container);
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
		messages = new BoardView2(this, GameApp2.getInstance().getSession().getBoardState());
		messages.init();
		SaveState2 selection = GameApp2.getInstance().getSession().getSelection();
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
				activeMode = new PlayerMenu(this, mainPanel, cursor, hintPanel, statusPanel, sideMenu);
				break;
			case 2:
				activeMode = new BattleScreen2(this, mainPanel, cursor, hintPanel, statusPanel, sideMenu, hudLayer);
				break;
			case 4:
				activeMode = new MainMenuScene(this, mainPanel, cursor, hintPanel, hudLayer, commandPanel, sideMenu);
				break;
			case 5:
				activeMode = new ConfirmScreen(this, mainPanel, cursor, hintPanel, sideMenu);
				break;
			case 9:
				activeMode = new ActionMenu(this, mainPanel, cursor, hintPanel, sideMenu);
				break;
			case 10:
				activeMode = new TutorialScene(this, mainPanel, cursor, hintPanel, sideMenu);
				break;
			case 11:
				activeMode = new ChoiceMenu(this, mainPanel, cursor, hintPanel, messages, hudLayer, sideMenu);
				break;
			default:
				break;
		}
		activeMode.onHide();
		hideHint();
		if (wasNull == 0) {
			activeMode.refresh();
		}
	}

	@Override
	public final void onAction(int event, int slot) {
		super.onAction(event, slot);
		if (event == 0) {
			commandPanel.selectCommand(slot);
		} else if (event == 13) {
			statusPanel.selectEntry(slot);
		}
	}

	@Override
	public final void onTick() {
		super.onTick();
		commandPanel.updateCommands();
		statusPanel.updateStatus();
	}

	@Override
	public final void onEvent2(int key) {
		activeMode.handleEvent(key);
		hudLayer.updateDisplay();
	}

	public final void redrawMode() {
		activeMode.repaint();
	}

	private void openDefaultMode() {
		showMode(GameApp2.getInstance().getSession().currentMode);
	}

	private void closeMode() {
		hintPanel.hide();
	}
}
