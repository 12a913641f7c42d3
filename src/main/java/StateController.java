// 게임 설정 및 상태 전이를 관리한다.
public final class StateController {
	public ChunkDecoder scene;

	// 선택 목록과 현재 선택 정보
	public ChoiceTable view;

	// 장면을 닫은 뒤 참조를 해제한다.
	public final void closeScene() {
		scene.release();
		clearScene();
	}

	private void refreshStatus() {
		// 선택된 대상이 있는 경우 상태 표시를 갱신한다.
		if (hasEncounter())
			GameApp2.getInstance().getSpriteBank().releaseOverlay();
	}

	public final void reset() {
		state = 0;
		GameApp2.getInstance().getSession().dispose();
		refreshStatus();
	}

	// 현재 상태 (0~7)
	public int state;

	// 현재 상태에 따라 입력을 처리한다.
	public final void handleInput(int key) {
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
		// 9, 10 이외의 키는 처음 상태로 돌아간다.
		else if (key != 9 && key != 10) {
			reset();
		}

	}

	private void resolveTurn() {
		// 남은 값이 없으면 처음 상태로 돌아간다.
		if (GameApp2.getInstance().getStateController().view.getSlotCount() <= 0) {
			stopChannel();

			reset();
			view.clear();
		} else {
			state = 1;

			GameApp2.getInstance().getSession().sendCommand(0);
			GameApp2.getInstance().getSession().dispose();

			stopChannel();

			refreshStatus();
		}
	}

	private void onChoiceMade(int key) {
		if (key == 3) {
			view.clear();
			state = 0;
		} else {
			state = 2;
			createScene();
		}
	}

	private void onSetupInput(int key) {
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
		GameApp2.getInstance().getMenuController().openForWrite(3).setFlag(false);
	}

	private void onEncounterLoaded() {
		ScriptCursor psi = AiFactory.create(currentIndex());

		PlayerState gsi = GameApp2.getInstance().getSession();
		gsi.attach(scene.build(), psi);

		// 저장된 세션 상태를 불러온다.
		restoreState();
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
		scene = new ChunkDecoder(currentIndex(), choiceValue());
	}

	public final boolean hasEncounter() {
		return currentIndex() != -1;
	}

	public final Slot createActor() {
		return ModelCache.fetch(KeyCodes.altResourceIdFor(currentIndex(), choiceValue()));
	}

	public final void update() {
		startTurn();
		saveState();
	}

	public final void sync() {
		StreamBuffer savC = GameApp2.getInstance().getMenuController().openForRead(2);
		if (savC.flag) {
			view.load(savC);
		}
	}

	public final void startTurn() {
		if (state == 1)
			view.clear();
		StreamBuffer savC = GameApp2.getInstance().getMenuController().openForWrite(2);
		view.save(savC);
		savC.setFlag(true);
	}

	public final void openMenu() {
		GameApp2.getInstance().getSpriteBank().loadOverlay(KeyCodes.altResourceIdFor(currentIndex(), choiceValue()));
	}

	// 선택 목록을 새로 만든다.
	public final void resetView() {
		view.releaseChoices();
		view = null;
		view = new ChoiceTable(GameApp2.getInstance().getSaveState().worldState, GameApp2.getInstance().getSaveState().progress);
	}

	//-------------------------------------------

	// 객체들의 참조를 해제한다.
	public final void dispose() {
		clearScene();

		view.releaseChoices();
		view = null;
	}

	// 세션 상태를 저장한다.
	private void saveState() {
		StreamBuffer savC = GameApp2.getInstance().getMenuController().openForWrite(3);

		GameApp2.getInstance().getSession().writeState(savC);

		savC.setFlag(true);
		savC.rewind();
	}

	private void restoreState() {
		StreamBuffer savC = GameApp2.getInstance().getMenuController().openForRead(3);
		if (savC.flag) {
			GameApp2.getInstance().getSession().readState(savC);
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

	// 현재 상태에 맞는 다음 화면을 만든다.
	public final BaseWindow createNextScreen() {
		BaseWindow screen = null;
		switch (state) {
		case 1:
		case 6:

			// 남은 값이 없는 경우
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

	// 현재 선택된 인덱스
	private int currentIndex() {
		return view.current;
	}

	// handleInput()과 같다.
	public final void dispatch(int key) {
		handleInput(key);
	}

}
