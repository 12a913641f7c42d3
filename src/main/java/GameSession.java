/**
 * Static holder for one current Drawer; loadSave builds a new one from tiles and returns whether
 * Drawer.create gave a non-null result.
 */
public final class GameSession {

	public static Drawer currentSave;

	public static short[] getTiles() {
		return currentSave.screenRect;
	}

	public static Drawer getCurrentSave() {
		return currentSave;
	}

	public static void refreshSave() {
		currentSave.refresh();
	}

	public static boolean loadSave(int[] tiles) {
		return createSave(tiles);
	}

	private static boolean createSave(int[] tiles) {
		Drawer save = Drawer.create(tiles);
		currentSave = null;
		currentSave = save;
		return currentSave != null;
	}
}
