public final class TileRegistry {

	public static TileRegistry getInstance() {
		GameContext2 data = GameContext2.getInstance();
		if (data.tileRegistry == null) {
			data.tileRegistry = new TileRegistry();
		}
		return data.tileRegistry;
	}

	public TileRegistry() {
		GameApp.current().setKey(20, 5);
		GameApp.current().setKey(26, 5);
		GameApp.current().setKey(22, 6);
		GameApp.current().setKey(23, 6);
		GameApp.current().setKey(27, 6);
	}

}
