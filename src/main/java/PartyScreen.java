// 파티캐릭터 정보와 이미지를 읽어 보관하는 화면
public final class PartyScreen extends BaseScreen {
	// 9명 파티원의 표시 정보
	public ProfileState[] slots;
	// 각 파티원 이미지 (2개씩)
	public byte[][] portraits;

	public PartyScreen(BaseWindow ownerWindow) {
		super(ownerWindow);

		slots = null;
		portraits = null;
	}

	public final void init() {
		resourceLoader = ModelCache.fetch(1409067);

		// 파티캐릭터 정보 생성
		slots = new ProfileState[9];

		// 초기화
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}

		// 이미지데이터 생성
		portraits = new byte[18][];

		for (int i = 0; i < portraits.length; i++) {
			portraits[i] = null;
		}
	}

	public final void loadResources() {
		/** 파티캐릭터 데이터 로딩 */
		for (int i = 0; i < 9; i++) {
			// 각 파티캐릭터 정보 로딩
			slots[i] = ProfileState.cast(resourceLoader.entity.getObject(0 + i * 4));

			for (int j = 0; j < 2; j++)
				// 각 파티원 이미지 (2개씩)
				portraits[i * 2 + j] = ByteUtils.toByteArray(resourceLoader.entity.getObject(2 + i * 4 + j));
		}
	}

	public final void attach(Group root) {
	}

	// 파티캐릭터 정보 가져오기
	public final DisplayItem getSlot(int idx, int select) {
		if (idx == -1 || idx >= 9)
			return null;

		ProfileState cd = slots[idx];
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
