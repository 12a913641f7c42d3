/**
 * Holds the game's shared service objects. initAll builds each one, binds the menu to the action
 * queue and the screen stack, and builds the player stats from the controller and the session.
 * resetAll replaces only the per-case objects: it resets the save slots, releases and recreates
 * the session and controller, and rebuilds the stats and save state. registerHandlers gives each
 * command handler a four-key sequence and adds it to the slot table.
 */
public final class GameContext {
	public SoundPlayer soundPlayer;
	public MatchCounter mentionCounter;
	public StateMachine startupSteps;
	public MenuController saveSlots;
	public SaveState savedState;
	public OptionTable languages;
	public PurchaseManager events;
	public StateHandler talkRule;
	public PlayerStats caseStats;
	public ModelCache loader;
	public CodeInput codeInput;
	public ScreenStack screenStack;
	public SlotTable handlers;
	public ActionQueue screenQueue;
	public PlayerState caseSession;
	public TimeOfDay clock;
	public StateController caseController;
	public TargetSlot fontSlot;
	public SimpleScreen menu;

	public final void resetAll() {
		saveSlots.reset();

		if (caseSession != null) {
			caseSession.releaseResources();
			caseSession = null;
		}
		// The session and controller are created before the stats, because PlayerStats is given
		// both.
		caseSession = new PlayerState();

		if (caseController != null) {
			caseController.dispose();
			caseController = null;
		}
		caseController = new StateController();

		caseStats = null;
		caseStats = new PlayerStats(caseController, caseSession);

		savedState = null;
		savedState = new SaveState();
		// Called on the new controller only after every per-case object has been rebuilt.
		caseController.resetView();
	}

	public final void initAll() {
		languages = new OptionTable();
		soundPlayer = new SoundPlayer();
		savedState = new SaveState();

		loader = new ModelCache();
		fontSlot = new TargetSlot();

		saveSlots = new MenuController();
		startupSteps = new StateMachine();

		screenQueue = new ActionQueue();
		screenStack = new ScreenStack();

		menu = new SimpleScreen();
		// Both objects must already exist here, which is why the queue and stack are created just
		// above.
		menu.bind(screenQueue, screenStack);

		mentionCounter = new MatchCounter();
		caseSession = new PlayerState();
		caseController = new StateController();
		caseStats = new PlayerStats(caseController, caseSession);

		DateTime currentTime = new DateTime();
		int elapsedInt = DateUtil.daysBetween(currentTime);
		new TimeOfDay(elapsedInt, currentTime.getHour(), currentTime.getMinute(), currentTime.getSecond());
		// The clock starts from TimeOfDay(0).
		clock = new TimeOfDay(0);

		handlers = new SlotTable();

		codeInput = new CodeInput();
		// The code input watches for the key sequence 16, 15, 14, 13, of length 4.
		codeInput.setSequence(new int[] { 16, 15, 14, 13 }, 4);

		registerHandlers();
		// Created last, after the handler table is filled.
		events = new PurchaseManager();
	}

	private void registerHandlers() {
		// Each setValues call gets a number (0, then 9 to 18), a four-key sequence, its length 4
		// and a last value of 0, 1 or 2; sequences that begin 15, 14, 15 differ only in their
		// fourth key.
		int[] sequence = new int[] { 15, 14, 15, 16 };
		CommandHandler handler = new CommandHandler();
		handler.setValues(0, sequence, 4, 2);
		handlers.register(handler);

		sequence = new int[] { 15, 14, 15, 11 };
		MenuCommandHandler menu1 = new MenuCommandHandler();
		menu1.setValues(9, sequence, 4, 1);
		handlers.register(menu1);

		sequence = new int[] { 15, 14, 15, 12 };
		MenuCommandHandler menu2 = new MenuCommandHandler();
		menu2.setValues(10, sequence, 4, 1);
		handlers.register(menu2);

		sequence = new int[] { 15, 14, 15, 13 };
		MenuCommandHandler menu3 = new MenuCommandHandler();
		menu3.setValues(11, sequence, 4, 1);
		handlers.register(menu3);

		sequence = new int[] { 15, 14, 15, 14 };
		MenuCommandHandler menu4 = new MenuCommandHandler();
		menu4.setValues(12, sequence, 4, 1);
		handlers.register(menu4);

		sequence = new int[] { 15, 14, 16, 9 };
		MenuCommandHandler menu5 = new MenuCommandHandler();
		menu5.setValues(13, sequence, 4, 0);
		handlers.register(menu5);

		sequence = new int[] { 8, 8, 10, 11 };
		MenuItemAction menuItem = new MenuItemAction();
		menuItem.setValues(14, sequence, 4, 0);
		handlers.register(menuItem);

		sequence = new int[] { 11, 12, 11, 12 };
		SelectHandler2 select2 = new SelectHandler2();
		select2.setValues(15, sequence, 4, 0);
		handlers.register(select2);

		sequence = new int[] { 10, 11, 10, 11 };
		SelectHandler select = new SelectHandler();
		select.setValues(16, sequence, 4, 0);
		handlers.register(select);

		sequence = new int[] { 11, 11, 12, 13 };
		ResetPage resetPage = new ResetPage();
		resetPage.setValues(17, sequence, 4, 0);
		handlers.register(resetPage);

		sequence = new int[] { 12, 12, 7, 7 };
		KeyHandler keyHandler = new KeyHandler();
		keyHandler.setValues(18, sequence, 4, 2);
		handlers.register(keyHandler);
	}
}
