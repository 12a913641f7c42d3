/**
 * Battle screen that owns five panels (command, HUD, status, room map, room view) and one
 * replaceable mode object that takes most of the input. bindView creates the panels, initSlots
 * loads them, and isHandleValid reports true only once every panel is loaded. attachContent
 * attaches them all to the child view and then opens the mode held in the session state. release
 * disposes of them and keeps the room view's scroll position for the next attach. Key handlers try
 * the main panel first, then the active mode, then the base class, and the timer field decides
 * what onDetach does.
 */
public final class BattleScreen extends GameScreen {

	public BoardView2 roomMap;
	public ScreenBase activeMode;
	public short savedScroll;
	public PageView roomView;
	public SoundOptionsScreen commandPanel;
	public boolean wasAttached;
	public TrackScreen statusPanel;
	public PlayerInfoScreen hudLayer;

	public BattleScreen() {
		super(34, 2850903);
		// Flag 4 makes ActionQueue release rather than load the primary resource set when this
		// screen is entered.
		setFlag(4);
	}

	@Override
	public final boolean handleCommand(int key) {
		// Keys 18, 19 and 20 put the side menu cursor on 0, 1 or 2, so the initial 4 is always
		// replaced; timer 1 later makes onDetach take the base path.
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
			roomView.setState(1);
			activeMode.reset();
			sideMenu.setCursor(slot);
		} else if (key == -14) {
			// Timer 3 makes onDetach only hide the ticker.
			timer = 3;
		}
		// The status panel is asked first, then the mode, then the base class; the command counts
		// as handled if any of them takes it.
		if (!statusPanel.isSelectable(key) && !activeMode.onKey(key) && !super.handleCommand(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final void initSlots() {
		super.initSlots();
		roomMap.loadResources();
		roomView.loadResources();
		commandPanel.loadResources();
		hudLayer.loadResources();
		statusPanel.loadResources();
	}

	@Override
	public final void onEnter() {
		int fromScreen29;
		// Coming from screen 29, 30 or 36 puts the cursor on 0, 1 or 2; coming from any other
		// screen skips even super.onEnter.
		if (GameApp2.getInstance().getPreviousScreenId() == 29) {
			fromScreen29 = 1;
		} else {
			fromScreen29 = 0;
		}

		int fromScreen30;
		if (GameApp2.getInstance().getPreviousScreenId() == 30) {
			fromScreen30 = 1;
		} else {
			fromScreen30 = 0;
		}

		int fromScreen36;
		if (GameApp2.getInstance().getPreviousScreenId() == 36) {
			fromScreen36 = 1;
		} else {
			fromScreen36 = 0;
		}

		if (fromScreen29 != 0 || fromScreen30 != 0 || fromScreen36 != 0) {
			super.onEnter();
			// Timer 2 matches neither onDetach branch, so detaching after this entry does nothing.
			timer = 2;
			int slot = 3;
			if (fromScreen29 != 0) {
				slot = 0;
			} else if (fromScreen30 != 0) {
				slot = 1;
			} else if (fromScreen36 != 0) {
				slot = 2;
			}
			sideMenu.setCursor(slot);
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
		roomMap.dispose();
		roomMap = null;
		// Read before roomView is disposed, so that attachContent can restore it when wasAttached
		// is set.
		savedScroll = roomView.scrollPos;
		roomView.dispose();
		roomView = null;
		SoundPlayer soundPlayer = GameApp2.getInstance().getSoundPlayer();
		SoundPlayer.stopVibrating();
		soundPlayer.clear();
		super.release();
		// Sent after the base release has run.
		GameApp2.getInstance().getStateController().dispatch(9);
	}

	@Override
	public final boolean isHandleValid() {
		// ActionQueue holds this screen in mode 1 until every panel reports loaded.
		if (super.isHandleValid() && commandPanel.isLoaded() && hudLayer.isLoaded() && statusPanel.isLoaded()
				&& roomMap.isLoaded() && roomView.isLoaded()) {
			return true;
		}
		return false;
	}

	@Override
	public final void onPrepare() {
		if (activeMode != null) {
			// The mode receives key 6 before the state controller updates.
			activeMode.onKey(6);
		}
		GameApp2.getInstance().getStateController().update();
	}

	@Override
	public final boolean onKeyPressed(int key) {
		boolean handled = false;
		// Nothing reaches the panels until the mode is ready, and the main panel is tried only
		// while it is active.
		if (activeMode.isReady()) {
			handled = mainPanel.active && mainPanel.keyPressed(key);
			if (!handled) {
				handled = activeMode.onMenuKey(key);
			}
		}
		if (!handled && !super.onKeyPressed(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean onKeyReleased(int key) {
		boolean handled = false;
		if (activeMode.isReady()) {
			handled = mainPanel.active && mainPanel.keyReleased(key);
			if (!handled) {
				handled = activeMode.onSelect(key);
			}
		}
		if (!handled && !super.onKeyReleased(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final boolean onKeyRepeated(int key) {
		boolean handled = false;
		if (activeMode.isReady()) {
			handled = mainPanel.active && mainPanel.keyRepeated(key);
			if (!handled) {
				handled = activeMode.onAction(key);
			}
			if (!handled) {
				// Repeated keys also fall through to the side menu, which the other key handlers
				// do not do.
				handled = sideMenu.onKey(key);
			}
		}
		if (!handled && !super.onKeyRepeated(key)) {
			return false;
		}
		return true;
	}

	@Override
	public final void attachContent() {
		super.attachContent();
		roomView.attach(child);
		roomView.setState(1);

		int fromScreen33;
		if (GameApp2.getInstance().getPreviousScreenId() == 33) {
			fromScreen33 = 1;
		} else {
			fromScreen33 = 0;
		}

		int fromScreen19;
		if (GameApp2.getInstance().getPreviousScreenId() == 19) {
			fromScreen19 = 1;
		} else {
			fromScreen19 = 0;
		}

		int fromScreen35;
		if (GameApp2.getInstance().getPreviousScreenId() == 35) {
			fromScreen35 = 1;
		} else {
			fromScreen35 = 0;
		}

		// On a re-attach the saved scroll is restored; on a first attach from screen 33, 19 or 35
		// the view's own offset is used; otherwise the scroll is left unchanged.
		if (wasAttached) {
			roomView.setScroll(savedScroll);
		} else if (fromScreen33 != 0 || fromScreen19 != 0 || fromScreen35 != 0) {
			roomView.setScroll(roomView.scrollOffset);
		}
		commandPanel.attach(child);
		hudLayer.attach(child);
		statusPanel.attach(child);
		roomMap.attach(child);
		ticker.attach(child);
		sideMenu.onEnterWithIndex(child, 4);
		mainPanel.attach(child);
		// Runs after every panel is attached, because the mode constructors are handed these
		// panels.
		openDefaultMode();
		wasAttached = true;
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
		// The room map is built on the session's table, and the room view on the current slot's
		// selected and mode values.
		roomMap = new BoardView2(this, GameApp2.getInstance().getSession().getTable());
		roomMap.init();
		SaveState2 selection = GameApp2.getInstance().getSession().getCurrentSlot();
		int selected = selection.selected;
		int mode = selection.mode;
		roomView = new PageView(this, selected, mode);
		roomView.init();
	}

	@Override
	public final void onInit() {
		super.onInit();
	}

	/**
	 * Halts any existing mode before creating the new one; mode numbers 1, 2, 4, 5, 9, 10 and 11
	 * each pick a class.
	 */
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
				activeMode = new PlayerMenu(this, mainPanel, roomView, ticker, statusPanel, sideMenu);
				break;
			case 2:
				activeMode = new BattleScreen2(this, mainPanel, roomView, ticker, statusPanel, sideMenu, hudLayer);
				break;
			case 4:
				activeMode = new MainMenuScene(this, mainPanel, roomView, ticker, hudLayer, commandPanel, sideMenu);
				break;
			case 5:
				activeMode = new ConfirmScreen(this, mainPanel, roomView, ticker, sideMenu);
				break;
			case 9:
				activeMode = new ActionMenu(this, mainPanel, roomView, ticker, sideMenu);
				break;
			case 10:
				activeMode = new TutorialScene(this, mainPanel, roomView, ticker, sideMenu);
				break;
			case 11:
				activeMode = new ChoiceMenu(this, mainPanel, roomView, ticker, roomMap, hudLayer, sideMenu);
				break;
			default:
				break;
		}
		activeMode.onHide();
		hideHint();
		// tryStart runs here only when a mode is replaced; after the first open it runs from
		// update.
		if (wasNull == 0) {
			activeMode.tryStart();
		}
	}

	@Override
	public final void onAction(int event, int slot) {
		super.onAction(event, slot);
		// Event 0 clears the command panel flag at that slot, and event 13 activates the status
		// panel slot.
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
		ticker.hide();
	}
}
