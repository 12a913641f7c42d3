// 항목별 메시지 목록 화면을 구성하고 입력을 처리한다.
public final class BattleScreen3 extends TimedScreen {
	// 항목 선택 목록
	public SelectableList menu;
	// 메시지 목록 스크롤 처리
	public ScrollController scroller;

	// 선택된 항목의 메시지 수 (0이면 한 줄을 표시한다)
	public int count;
	// 6에서 시작해 등장한 항목마다 1씩 늘어난다.
	public int entryCount;

	// 메시지 목록 영역
	public ItemGroup view;
	// 줄마다 생성되는 레이어
	public SpriteLayer[] lineLayers = null;
	// 줄마다의 텍스트
	public TextBlock[] slots = null;

	public final void attachContent() {
		super.attachContent();

		sideMenu.onEnterWithIndex(child, 1);
		ticker.attach(child);
		mainPanel.attach(child);

		// 파티 정보 갱신
		syncPartyState();

		// 안내 메시지
		showSelectionHint();

		// 스크롤과 목록 영역 연결
		scroller.bind(view);
		// lineLayers, slots를 생성한다.
		rebuildLines(menu.selectedIndex);
	}

	public BattleScreen3() {
		super(30, 2719827);

		entryCount = 6;
		setFlag(4);
		GameApp2.getInstance().getSession().sendCommand(11);
	}

	public final void initSlots() {
		super.initSlots();

		// 항목 선택 목록
		menu = SelectableList.cast(data.getObject(3));
		// 메시지 목록 영역
		view = ItemGroup.castItemGroup(data.getObject(4));

		scroller = new ScrollController((Group) view.childAt(2));
		scroller.captureTarget();
	}

	public final void layoutContent() {
		setLabels(4, 0, 1, -60);
	}

	public final void release() {
		clearLines();
		scroller = null;
		super.release();
	}

	public final void onTimeout() {
		menu.focus();
	}

	//---------------------------------------------

	public final boolean handleEvent(Widget sender, int type, int amount) {
		boolean ok = false;
		if (!mainPanel.active) {
			view.onEvent(sender, type, amount);

			if (type == -111) {
				// 선택 항목이 바뀐 경우
				if (sender == menu) {
					rebuildLines(menu.selectedIndex);
					view.layout();
					showSelectionHint();
					// 선택 위치를 세션에 저장해둔다.
					GameApp2.getInstance().getSession().status = (byte) menu.selectedIndex;
				}
				// 스크롤링
				scroller.applyScroll();
				ok = true;
			}
		}

		if (ok || super.handleEvent(sender, type, amount))
			return true;
		else
			return false;

	}

	public final void update() {
		super.update();

		if (!mainPanel.active) {
			onTimeout();
		}
	}

	// 선택된 항목에 맞는 안내 메시지를 표시한다.
	private void showSelectionHint() {
		int index = menu.selectedIndex;

		ticker.hide();

		if (!mainPanel.active) {
			if (menu.getToggle(index).variant != 7) {
				RichText txt = new RichText(RichText.cast(data.getObject(8)));
				InstructionEncoder.replaceAllCharacterNames(txt, index);
				ticker.show(txt);
			} else {
				RichText txt = new RichText(RichText.cast(data.getObject(9)));
				ticker.show(txt);
			}
			updateHint();
		}
	}

	// 선택된 항목의 메시지 줄들을 다시 만든다.
	private void rebuildLines(int selection) {

		clearLines();

		// 종류가 7인 항목은 7번 데이터를 쓴다.
		if (menu.getToggle(selection).variant == 7) {
			selection = 7;
		}

		// count 설정
		loadSelection(selection);

		boolean evenLn = false;
		short y = 0;
		Group parent = (Group) view.childAt(0);
		Widget template = TextBlock.castTextBlock(data.getObject(5));
		// 메시지가 없으면 한 줄을 표시한다.
		int size = (count == 0 ? 1 : count);

		view.resize(size);
		view.count = size;

		// 배열 생성 및 초기화
		lineLayers = new SpriteLayer[size];
		for (int i = 0; i < lineLayers.length; i++) {
			lineLayers[i] = null;
		}

		// 배열 생성 및 초기화
		slots = new TextBlock[size];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}

		for (int i = 0; i < size; i++) {
			RichText text = buildLabel(selection, i);
			TextBlock block = new TextBlock();
			loadFonts(block);
			// 크기 지정
			block.setSize(ShortPair.getFirst(template.getSize()), ShortPair.getSecond(template.getSize()));
			block.setWrapping(true);
			block.setText(text);

			view.setItem(i, block);

			slots[i] = block;
			SpriteLayer layer = new SpriteLayer(block.lineCount, evenLn);
			lineLayers[i] = layer;
			layer.createRenderer();
			layer.draw();

			layer.setPosition((short) 0, y);
			// 화면에 삽입
			layer.setParent(parent);
			block.setParent(parent);
			block.setPosition(SpriteLayer.getDefaultWidth(), y);

			// 줄마다 번갈아 표시한다.
			evenLn = !evenLn;

			y += layer.height;
		}

		view.refresh();

		// 스크롤 갱신
		scroller.updateScroll();

	}

	// index번째 줄에 표시할 텍스트를 만든다.
	private RichText buildLabel(int selection, int index) {
		RichText text = null;
		// 메시지가 없는 경우
		if (count == 0) {
			text = new RichText(RichText.cast(data.getObject((selection == 7 ? 14 : 13))));
			InstructionEncoder.replaceAllCharacterNames(text, selection);
		}
		// 메시지를 뒤에서부터 가져온다.
		else {
			text = new RichText(GameApp2.getInstance().getSession().caseNotes.getById(selection).getItem(count - index - 1));
			InstructionEncoder.removeLabel(text, selection);

			if (selection != 7) {
				GameApp2.getInstance().getSession().getView(selection).fillMembers(text);
			}
		}
		return text;

	}

	// 항목별 등장 여부를 반영하고 선택 위치를 정한다.
	private void syncPartyState() {
		for (int i = 0; i < 6; i++) {
			boolean present = GameApp2.getInstance().getSession().hasEntry(i);
			if (present)
				entryCount++;
			menu.getToggle(i).setEnabled(present);
		}

		// 저장된 위치가 없으면 마지막 항목을 선택한다.
		int pos;
		if (GameApp2.getInstance().getSession().status == -1) {
			pos = menu.getListSize() - 1;
		} else {
			pos = GameApp2.getInstance().getSession().status;
		}
		menu.selectWithoutFocus(pos);

	}

	private void loadFonts(TextBlock block) {

		LayerSet[] tab = new LayerSet[2];
		tab[0] = LayerSet.cast(data.getObject(10));
		tab[1] = LayerSet.cast(data.getObject(11));

		block.setFonts(tab, (short) 2);
	}

	// count 설정
	private void loadSelection(int selection) {
		GameApp2 gameApp = GameApp2.getInstance();
		if (gameApp.getSession().hasEntry(selection) || selection == 7) {
			count = GameApp2.getInstance().getSession().caseNotes.getById(selection).size;
		}
	}

	private void clearLines() {

		if (lineLayers != null) {
			int size = (count == 0 ? 1 : count);
			for (int i = 0; i < size; i++) {
				clearActor(i);
			}

			lineLayers = null;
			slots = null;
		}

	}

	private void clearActor(int i) {
		lineLayers[i].setParent(null);
		lineLayers[i].release();
		lineLayers[i] = null;

		slots[i].setParent(null);
		slots[i] = null;
	}

}
