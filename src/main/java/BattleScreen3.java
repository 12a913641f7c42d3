// Builds the screen of each tab's message list and handles its input.
public final class BattleScreen3 extends TimedScreen {
	// tab selection list
	public SelectableList menu;
	// scrolling of the message list
	public ScrollController scroller;

	// number of messages of the selected tab (0: one line is shown)
	public int count;
	// starts at 6 and grows by 1 for each tab that appears.
	public int entryCount;

	// message list area
	public ItemGroup view;
	// the layer made for each line
	public SpriteLayer[] lineLayers = null;
	// the text of each line
	public TextBlock[] slots = null;

	/**
	 * Order matters: syncPartyState sets menu's selection, which showSelectionHint and
	 * rebuildLines then read, and the scroller must be bound before rebuildLines calls
	 * scroller.updateScroll.
	 */
	public final void attachContent() {
		super.attachContent();

		sideMenu.onEnterWithIndex(child, 1);
		ticker.attach(child);
		mainPanel.attach(child);

		// refresh the characters
		syncPartyState();

		// prompt
		showSelectionHint();

		// connect the scroller to the list area
		scroller.bind(view);
		// creates lineLayers and slots.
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

		// tab selection list
		menu = SelectableList.cast(data.getObject(3));
		// message list area
		view = ItemGroup.castItemGroup(data.getObject(4));

		// Child 2 of the list area is the scroll part; child 0 holds the line layers and text
		// blocks that rebuildLines adds.
		scroller = new ScrollController((Group) view.childAt(2));
		scroller.captureTarget();
	}

	public final void layoutContent() {
		setLabels(4, 0, 1, -60);
	}

	public final void release() {
		// Runs while scroller is still set, and before count changes, because clearLines sizes its
		// loop from count.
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
				// the selected tab changed
				if (sender == menu) {
					// The lines are rebuilt before layout so the area is measured with the new
					// lines.
					rebuildLines(menu.selectedIndex);
					view.layout();
					showSelectionHint();
					// keep the selection in the session.
					GameApp2.getInstance().getSession().status = (byte) menu.selectedIndex;
				}
				// scrolling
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

	// Shows the prompt for the selected tab.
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

	// Builds the message lines of the selected tab again.
	private void rebuildLines(int selection) {

		// Must run before loadSelection changes count: clearLines walks as many entries as the
		// arrays were built with, which it works out from the old count.
		clearLines();

		// a tab of kind 7 uses data 7.
		if (menu.getToggle(selection).variant == 7) {
			selection = 7;
		}

		// set count
		loadSelection(selection);

		boolean evenLn = false;
		short y = 0;
		Group parent = (Group) view.childAt(0);
		Widget template = TextBlock.castTextBlock(data.getObject(5));
		// with no message, one line is shown.
		int size = (count == 0 ? 1 : count);

		view.resize(size);
		view.count = size;

		// create and clear the arrays
		lineLayers = new SpriteLayer[size];
		for (int i = 0; i < lineLayers.length; i++) {
			lineLayers[i] = null;
		}

		// create and clear the arrays
		slots = new TextBlock[size];
		for (int i = 0; i < slots.length; i++) {
			slots[i] = null;
		}

		for (int i = 0; i < size; i++) {
			RichText text = buildLabel(selection, i);
			TextBlock block = new TextBlock();
			loadFonts(block);
			// set the size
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
			// put it on the screen
			layer.setParent(parent);
			block.setParent(parent);
			// The text starts right of the line layer, which sits at x 0.
			block.setPosition(SpriteLayer.getDefaultWidth(), y);

			// alternate from line to line.
			evenLn = !evenLn;

			// Each line starts where the last one ended, so lines of different heights stack
			// without gaps.
			y += layer.height;
		}

		view.refresh();

		// refresh the scroller
		scroller.updateScroll();

	}

	// Builds the text of line index.
	private RichText buildLabel(int selection, int index) {
		RichText text = null;
		// no message
		if (count == 0) {
			// Tab kind 7 takes its empty-list text from entry 14, the other tabs from entry 13.
			text = new RichText(RichText.cast(data.getObject((selection == 7 ? 14 : 13))));
			InstructionEncoder.replaceAllCharacterNames(text, selection);
		}
		// take the messages from the last one back.
		else {
			text = new RichText(GameApp2.getInstance().getSession().caseNotes.getById(selection).getItem(count - index - 1));
			InstructionEncoder.removeLabel(text, selection);

			if (selection != 7) {
				GameApp2.getInstance().getSession().getView(selection).fillMembers(text);
			}
		}
		return text;

	}

	// Shows which tabs have appeared and sets the selection.
	private void syncPartyState() {
		for (int i = 0; i < 6; i++) {
			boolean present = GameApp2.getInstance().getSession().hasEntry(i);
			// Counts the tabs 0-5 that are present on top of the starting 6; each call adds again.
			if (present)
				entryCount++;
			menu.getToggle(i).setEnabled(present);
		}

		// with no stored selection, the last tab is selected.
		int pos;
		if (GameApp2.getInstance().getSession().status == -1) {
			// A status of -1 means no tab is stored; otherwise it holds the byte saved when the
			// tab changed.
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

	// set count
	private void loadSelection(int selection) {
		GameApp2 gameApp = GameApp2.getInstance();
		if (gameApp.getSession().hasEntry(selection) || selection == 7) {
			count = GameApp2.getInstance().getSession().caseNotes.getById(selection).size;
		}
	}

	private void clearLines() {

		if (lineLayers != null) {
			// Same size rule as rebuildLines, so the loop matches the arrays' length only while
			// count is unchanged since they were built.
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
