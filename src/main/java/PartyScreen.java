// Screen part that reads and keeps the characters' profiles and pictures
public final class PartyScreen extends BaseScreen {
	// display data of the 9 characters
	public ProfileState[] slots;
	// each character's pictures (2 each)
	public byte[][] portraits;

	public PartyScreen(BaseWindow ownerWindow) {
		super(ownerWindow);

		slots = null;
		portraits = null;
	}

	public final void init() {
		resourceLoader = ModelCache.fetch(1409067);

		// create the profiles
		slots = new ProfileState[9];

		// clear
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}

		// create the picture data
		portraits = new byte[18][];

		for (int i = 0; i < portraits.length; i++) {
			portraits[i] = null;
		}
	}

	public final void loadResources() {
		/** load the characters' data */
		for (int i = 0; i < 9; i++) {
			// load each character's profile
			slots[i] = ProfileState.cast(resourceLoader.entity.getObject(0 + i * 4));

			for (int j = 0; j < 2; j++)
				// each character's pictures (2 each)
				portraits[i * 2 + j] = ByteUtils.toByteArray(resourceLoader.entity.getObject(2 + i * 4 + j));
		}
	}

	public final void attach(Group root) {
	}

	// get a character's profile
	public final DisplayItem getSlot(int idx, int select) {
		// select must be 0 or 1, the character's two pictures.
		if (idx == -1 || idx >= 9)
			return null;

		ProfileState cd = slots[idx];
		// Loads the picture into the stored profile itself, so the next call for the same
		// character changes what was returned earlier.
		cd.loadData(portraits[idx * 2 + select]);
		return cd;
	}

	public final void dispose() {
		slots = null;
		portraits = null;

		super.dispose();

		ModelCache.release(resourceLoader);
	}

	public final boolean isLoaded() {
		return resourceLoader.isEntityActive();
	}
}
