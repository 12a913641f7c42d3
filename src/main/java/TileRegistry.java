/**
 * Lazily created shared instance stored in GameContext2. Its constructor calls remapKey on the
 * current app, pairing codes 20 and 26 with 5, and codes 22, 23 and 27 with 6.
 */
public final class TileRegistry {

	public static TileRegistry getInstance() {
		GameContext2 data = GameContext2.getInstance();
		if (data.tileRegistry == null) {
			data.tileRegistry = new TileRegistry();
		}
		return data.tileRegistry;
	}

	public TileRegistry() {
		GameApp.current().remapKey(20, 5);
		GameApp.current().remapKey(26, 5);
		GameApp.current().remapKey(22, 6);
		GameApp.current().remapKey(23, 6);
		GameApp.current().remapKey(27, 6);
	}

}
