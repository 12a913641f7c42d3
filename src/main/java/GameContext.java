public final class GameContext {
	public SoundPlayer world;
	public MatchCounter network;
	public StateMachine music;
	public MenuController input;
	public SaveState timer;
	public OptionTable items;
	public PurchaseManager events;
	public StateHandler audio;
	public PlayerStats actions;
	public ModelCache loader;
	public CodeInput camera;
	public ScreenStack physics;
	public SlotTable handlers;
	public ActionQueue battle;
	public PlayerState rng;
	public TimeOfDay shop;
	public StateController saves;
	public TargetSlot renderer;
	public SimpleScreen menu;

	public final void resetAll() {
		input.reset();

		if (rng != null) {
			rng.releaseResources();
			rng = null;
		}
		rng = new PlayerState();

		if (saves != null) {
			saves.dispose();
			saves = null;
		}
		saves = new StateController();

		actions = null;
		actions = new PlayerStats(saves, rng);

		timer = null;
		timer = new SaveState();
		saves.resetView();
	}

	public final void initAll() {
		items = new OptionTable();
		world = new SoundPlayer();
		timer = new SaveState();

		loader = new ModelCache();
		renderer = new TargetSlot();

		input = new MenuController();
		music = new StateMachine();

		battle = new ActionQueue();
		physics = new ScreenStack();

		menu = new SimpleScreen();
		menu.bind(battle, physics);

		network = new MatchCounter();
		rng = new PlayerState();
		saves = new StateController();
		actions = new PlayerStats(saves, rng);

		DateTime currentTime = new DateTime();
		int elapsedInt = DateUtil.daysBetween(currentTime);
		new TimeOfDay(elapsedInt, currentTime.getHour(), currentTime.getMinute(), currentTime.getSecond());
		shop = new TimeOfDay(0);

		handlers = new SlotTable();

		camera = new CodeInput();
		camera.setSequence(new int[] { 16, 15, 14, 13 }, 4);

		registerHandlers();
		events = new PurchaseManager();
	}

	private void registerHandlers() {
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
