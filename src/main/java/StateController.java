// Manages the game's setup and its state transitions.
public final class StateController {
	/**
	 * Built by createScene when a choice is made, and used by onEncounterLoaded through build().
	 */
	public ChunkDecoder scene;

	// the choice list and the current choice
	public ChoiceTable view;

	// Releases the scene and then drops the reference to it.
	public final void closeScene() {
		// scene must not be null here; clearScene only drops the reference.
		scene.release();
		clearScene();
	}

	/**
	 * The overlay is released only when an index is current, that is, when view.current is not -1.
	 */
	private void refreshStatus() {
		// refreshes the status display when a case is selected
		if (hasEncounter())
			GameApp2.getInstance().getSpriteBank().releaseOverlay();
	}

	/**
	 * Disposes the session and returns to the setup state, whatever the current state is.
	 */
	public final void reset() {
		state = 0;
		GameApp2.getInstance().getSession().dispose();
		refreshStatus();
	}

	// current state (0-7)
	public int state;

	// Handles the input according to the current state.
	public final void handleInput(int key) {
		// Transitions: 0 goes to 1 or 2; 1 goes to 2 or 0; 2 goes to 3, 4, 5 or 7, depending on
		// the restored session; 3 goes to 4; 4 goes to 5, 6, 7 or 0; 5 goes to 7; 6 goes to 1 or
		// 0; 7 goes to 0. States 2, 3 and 6 ignore the key.
		switch (state) {
		case 0:
			onSetupInput(key);
			break;
		case 1:
			onChoiceMade(key);
			break;
		case 2:
			onEncounterLoaded();
			break;
		case 3:
			beginAction();
			break;
		case 4:
			onAction(key);
			break;
		case 5:
			onPostInput(key);
			break;
		case 6:
			resolveTurn();
			break;
		case 7:
			onCloseInput(key);
			break;
		}
	}

	private void onPostInput(int key) {
		// Any other key leaves the state at 5.
		if (key == 11) {
			state = 7;
			GameApp2.getInstance().getSession().sendCommand(20);
		}
	}

	private void onCloseInput(int key) {
		if (key == 7) {
			GameApp2.getInstance().getSession().sendCommand(2);
			GameApp2.getInstance().getSession().dispose();
			stopChannel();
			refreshStatus();
			view.reset();
			state = 0;
		}
	}

	private void beginAction() {
		state = 4;
		GameApp2.getInstance().getSession().sendCommand(16);
	}

	private void onAction(int key) {
		// Key 7 resets the view and then also reaches the last branch, which calls reset(). Key 9
		// is the only key that leaves state 4 unchanged.
		if (key == 7)
			view.reset();
		if (key == 8)
			state = 6;
		else if (key == 10) {
			state = 5;
			GameApp2.getInstance().getSession().sendCommand(1);
		}
		else if (key == 11) {
			state = 7;
			GameApp2.getInstance().getSession().sendCommand(20);
		}
		// keys other than 9 and 10 go back to the first state
		else if (key != 9 && key != 10) {
			reset();
		}

	}

	private void resolveTurn() {
		// with no value left, go back to the first state
		if (GameApp2.getInstance().getStateController().view.getSlotCount() <= 0) {
			stopChannel();

			reset();
			view.clear();
		} else {
			// With slots left, the session is closed and control goes back to choosing (state 1).
			state = 1;

			GameApp2.getInstance().getSession().sendCommand(0);
			GameApp2.getInstance().getSession().dispose();

			stopChannel();

			refreshStatus();
		}
	}

	private void onChoiceMade(int key) {
		// Key 3 cancels back to setup. Any other key builds the scene from the current index and
		// the next choice.
		if (key == 3) {
			view.clear();
			state = 0;
		} else {
			state = 2;
			createScene();
		}
	}

	private void onSetupInput(int key) {
		// Key 0 commits the view. With no slots, index 0 is selected and the code goes straight to
		// state 2; otherwise it waits in state 1. Every other key goes to state 2 with the current
		// choice.
		if (key == 0) {
			view.commit();
			stopChannel();
			if (view.getSlotCount() == 0) {
				view.setCurrent(0);
				onChoiceMade(2);
			} else
				state = 1;
		} else
			onChoiceMade(2);
	}

	private static void stopChannel() {
		// Clears the flag on store 3 opened for writing, the store whose flag saveState sets.
		GameApp2.getInstance().getMenuController().openForWrite(3).setFlag(false);
	}

	private void onEncounterLoaded() {
		// The script cursor and the built scene are attached to the session before any saved state
		// is read.
		ScriptCursor psi = AiFactory.create(currentIndex());

		PlayerState gsi = GameApp2.getInstance().getSession();
		gsi.attach(scene.build(), psi);

		// load the saved session state
		restoreState();
		// Session state 6 gives 3, 0 gives 5, 7 gives 7, and any other value gives 4.
		if (gsi.state == 6) {
			state = 3;
		} else if (gsi.state == 0)
			state = 5;
		else if (gsi.state == 7) {
			state = 7;
		} else {
			state = 4;
		}
	}

	private void createScene() {
		// Each call to choiceValue calls view.nextChoice(), as do createActor and openMenu.
		scene = new ChunkDecoder(currentIndex(), choiceValue());
	}

	public final boolean hasEncounter() {
		return currentIndex() != -1;
	}

	public final Slot createActor() {
		return ModelCache.fetch(KeyCodes.altResourceIdFor(currentIndex(), choiceValue()));
	}

	public final void update() {
		// The view goes to store 2 first, then the session goes to store 3.
		startTurn();
		saveState();
	}

	public final void sync() {
		StreamBuffer saveBuffer = GameApp2.getInstance().getMenuController().openForRead(2);
		// The view is loaded only when the store's flag marks it as written.
		if (saveBuffer.flag) {
			view.load(saveBuffer);
		}
	}

	public final void startTurn() {
		// In state 1 the view is cleared before it is saved, so an empty view is stored.
		if (state == 1)
			view.clear();
		StreamBuffer saveBuffer = GameApp2.getInstance().getMenuController().openForWrite(2);
		view.save(saveBuffer);
		saveBuffer.setFlag(true);
	}

	public final void openMenu() {
		GameApp2.getInstance().getSpriteBank().loadOverlay(KeyCodes.altResourceIdFor(currentIndex(), choiceValue()));
	}

	// Builds a new choice list.
	public final void resetView() {
		// The old table's choices are released before it is replaced by a new table built from the
		// save state.
		view.releaseChoices();
		view = null;
		view = new ChoiceTable(GameApp2.getInstance().getSaveState().worldState, GameApp2.getInstance().getSaveState().progress);
	}

	//-------------------------------------------

	// Drops the references to the objects.
	public final void dispose() {
		clearScene();

		view.releaseChoices();
		view = null;
	}

	// Saves the session state.
	private void saveState() {
		StreamBuffer saveBuffer = GameApp2.getInstance().getMenuController().openForWrite(3);

		GameApp2.getInstance().getSession().writeState(saveBuffer);

		// The flag is set only after the session is written, then the buffer is rewound.
		saveBuffer.setFlag(true);
		saveBuffer.rewind();
	}

	private void restoreState() {
		StreamBuffer saveBuffer = GameApp2.getInstance().getMenuController().openForRead(3);
		// With a saved session, it is restored and command 24 is sent; otherwise command 17 starts
		// it fresh.
		if (saveBuffer.flag) {
			GameApp2.getInstance().getSession().readState(saveBuffer);
			GameApp2.getInstance().getSession().sendCommand(24);
		}
		else {
			GameApp2.getInstance().getSession().sendCommand(17);
		}
	}

	//-----------------------------------------------
	/**
	 * Creates a state controller with a new choice table.
	 */
	public StateController() {
		state = 0;

		BlockStateTable width = GameApp2.getInstance().getSaveState().worldState;

		view = new ChoiceTable(width, GameApp2.getInstance().getSaveState().progress);
	}

	// Creates the next screen for the current state.
	public final BaseWindow createNextScreen() {
		BaseWindow screen = null;
		// States 1 and 6 give Level when no slots remain and SlotMenuScreen otherwise. State 4
		// depends on whether the session is running. State 0 and any unlisted value return null.
		switch (state) {
		case 1:
		case 6:

			// no value left
			if (GameApp2.getInstance().getStateController().view.getSlotCount() <= 0)
				screen = new Level(8, 2424906);
			else
				screen = new SlotMenuScreen(view);

			break;
		case 2:
			screen = new MenuScreen();
			break;
		case 3:
			screen = new OptionsScreen();
			break;
		case 4:
			if (GameApp2.getInstance().getSession().isRunning())
				screen = new BattleScreen();
			else
				screen = new SelectionScreen2();
			break;
		case 5:
			screen = new MissionScene();
			break;
		case 7:
			screen = new PartyScreen2();
			break;
		default:
			break;
		}
		return screen;
	}

	private int choiceValue() {
		return view.nextChoice();
	}

	private void clearScene() {
		if (scene != null) {
			scene = null;
		}
	}

	// the currently selected index
	private int currentIndex() {
		// -1 means that no index is selected, as hasEncounter checks.
		return view.current;
	}

	// same as handleInput()
	public final void dispatch(int key) {
		handleInput(key);
	}

}
