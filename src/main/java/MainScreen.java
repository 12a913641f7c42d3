/**
 * Shows a title bar with a small label panel and an optional PanelLayer menu, arranged according
 * to a mode code. Every show overload reaches show(name, mode, arg, off), defaulting mode to 2,
 * arg to 6 and off to 0. That method stores the mode, turns visibility on, sizes the menu panes,
 * then aligns, creates, fills and lays out the bar in that order. Mode 10 marks the hidden state
 * and is set by the constructor and by hide. While active, key codes 1, 2, 5 and 6 go to the root
 * ItemGroup as events -120, -121 and -119.
 */
public final class MainScreen extends BaseScreen
{

	public boolean active;
	public ItemGroup form;
	public PanelLayer menu;
	public TextBlock titleBar;
	public Group panel;
	public int mode;

	private void alignBar(int type)
	{
		int x = 0;
		// Modes 0, 2, 3, 7, 8 and 9 center the bar; for example, parent width 240 and bar width
		// 200 give x 20. Modes 1, 5 and 6 use the side margin, and mode 4 right-aligns with it.
		// Any other mode, such as 10, puts the bar at x 0.
		switch (type)
		{
			case 2:
			case 3:
			case 7:
			case 8:
			case 9:
			case 0:
				x = (root.parent.width - barHeight()) / 2;
				break;

			case 5:
			case 6:
			case 1:
				x = GameConstants.getBarSideMargin();
				break;

			case 4:
				x = root.parent.width - barHeight() - GameConstants.getBarSideMargin();
				break;
		}
		root.setPosition((short) x, root.top);
	}

	private void layoutItems(int mode, int arg)
	{
		Widget background = panel.childAt(0);
		TextBlock label = (TextBlock) panel.childAt(1);
		panel.setVisible(true);
		// Modes 1, 4 and 5 show the character name for arg, 6 shows fixed main text, and 7 to 9
		// take text from resource objects 3, 6 and 5. Mode 0 hides the label and background but
		// keeps the panel, while 2 and 3 hide the whole panel. The sizing below runs for every
		// mode.
		switch (mode)
		{
			case 4:
			case 5:
			case 1:
				label.setText(InstructionEncoder.getCharacterName(arg));
				break;

			case 6:
				label.setText(InstructionEncoder.getMainText(114));
				break;

			case 0:
				label.setVisible(false);
				background.setVisible(false);
				break;

			case 3:
			case 2:
				panel.setVisible(false);
				break;

			case 7:
				label.setText(RichText.cast(resourceLoader.entity.getObject(3)));
				break;
			case 8:
				label.setText(RichText.cast(resourceLoader.entity.getObject(6)));
				break;
			case 9:
				label.setText(RichText.cast(resourceLoader.entity.getObject(5)));
				break;

		}
		int padding = GameConstants.getLabelPadding();
		label.setSize(label.getTextWidth(), label.height);
		// The label is inset by half the padding, and the background is padding plus text width
		// wide, so the text sits centered. For example, padding 10 and text width 50 give a
		// 60-wide background with the label at x 5.
		label.setPosition((short) (padding / 2), label.top);
		background.setSize((short) (padding + label.getTextWidth()), (short) (label.height + GameConstants.getLabelPanelExtraHeight()));
		panel.setSize(background.width, background.height);
		panel.setPosition((short) GameConstants.getLabelPanelX(), panel.top);
	}

	private static int barHeight()
	{
		return GameConstants.getMainBarWidth();
	}

	public final void show(RichText name)
	{
		show(name, 2);
	}

	public final void show(RichText name, int mode)
	{
		show(name, mode, 6);
	}

	public final void show(RichText name, int mode, int arg)
	{
		show(name, mode, arg, 0);
	}

	public final void loadResources()
	{
		root = Group.castGroup(resourceLoader.entity.getObject(0));
		panel = Group.castGroup(resourceLoader.entity.getObject(2));
		super.loadResources();
		menu.loadResources();
	}

	public final void dispose()
	{
		if (menu != null)
		{
			menu.dispose();
			menu = null;
		}
		LayerSet layers = LayerSet.cast(resourceLoader.entity.getObject(10));
		layers.frontLayer = null;
		super.dispose();
		ModelCache.release(resourceLoader);
	}

	public final boolean isLoaded()
	{
		// Both the main resource and the menu must be active; the menu is only checked once the
		// resource is.
		if (resourceLoader.isEntityActive())
		{
			if (menu.isLoaded())
				return true;
		} else
		{
			return false;
		}
		return false;
	}

	public final boolean keyPressed(int keyCode)
	{
		// An inactive screen consumes no keys. While active, presses and repeats of other codes
		// are swallowed, but releases of them are not.
		boolean result = false;
		if (active)
			if (keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6)
			{
				result = form.onEvent(root, -120, keyCode);
			} else
			{
				result = true;
			}
		return result;
	}

	public final boolean keyReleased(int keyCode)
	{
		boolean result = false;
		if (active)
			if (keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6)
			{
				result = form.onEvent(root, -121, keyCode);
			}
		return result;
	}

	public final boolean keyRepeated(int keyCode)
	{
		boolean result = false;
		if (active)
			if (keyCode == 1 || keyCode == 2 || keyCode == 5 || keyCode == 6)
			{
				result = form.onEvent(root, -119, keyCode);
			} else
			{
				result = true;
			}
		return result;
	}

	public final void init()
	{
		super.init();
		resourceLoader = ModelCache.fetch(229383);
		// The menu must exist before attach and loadResources, because both call into it.
		menu = new PanelLayer(context);
		menu.init();
	}

	public final void redraw()
	{
		menu.refresh();
		root.bringToFront();
	}

	public MainScreen(BaseWindow window)
	{
		super(window);
		mode = 10;
	}

	public final void attach(Group c)
	{
		menu.attach(c, 0);
		super.attach(c);
		root.setVisible(false);
		form = (ItemGroup) root;
	}

	public final void show(RichText name, int mode, int arg, int off)
	{
		// The mode is stored before setVisible, so menu visibility is computed for the new mode.
		this.mode = mode;
		setVisible(true);
		if (this.mode == 0)
			menu.resetLayout();
		else if (this.mode == 3 || this.mode == 7 || this.mode == 9 || this.mode == 8)
		{
			Widget parent = root.parent;
			int i = parent.height;
			int k = GameConstants.getSoftKeyBarHeight();
			// Pane height drops by the soft key bar for off 0 or 1, and also by a board cell width
			// for off 2. For example, parent height 320 and a bar of 40 give 280. Other off values
			// keep the full height.
			switch (off)
			{
				case 0:
					i = parent.height - k;
					break;
				case 1:
					i = parent.height - k;
					break;
				case 2:
					i = parent.height - (k + GameConstants.getBoardCellWidth());
					break;
			}
			// Makes the menu visible for mode 3 as well, which setVisible alone would leave
			// hidden.
			menu.setVisible(true);
			menu.positionPanes((short) 0, (short) 0, parent.width, (short) i);
		}
		// createBar must run before loadContent, because it assigns the titleBar that loadContent
		// fills and measures.
		alignBar(this.mode);
		createBar(this.mode);
		loadContent(name, arg);
		layoutItems(this.mode, arg);
	}

	public final void hide()
	{
		setVisible(false);
		mode = 10;
	}

	private void setVisible(boolean flag)
	{
		// While visible, the menu shows only for modes 0, 7, 8 and 9. hide resets the mode to 10
		// only after this call.
		menu.setVisible(flag && (mode == 7 || mode == 9 || mode == 8 || mode == 0));
		active = flag;
		root.setVisible(flag);
	}

	private void addPanels()
	{
		LayerSet first = LayerSet.cast(resourceLoader.entity.getObject(7));
		LayerSet second = LayerSet.cast(resourceLoader.entity.getObject(9));
		titleBar.setFont(first);
		titleBar.setFontAt(second, 1);
	}

	private void loadContent(RichText name, int arg)
	{
		UiUtil.setTextCopy(titleBar, name);
		layoutPanels();
		addPanels();
		form.layout();
		// Two flips leave startBar's enabled flag as it was.
		form.startBar.setEnabled(!form.startBar.enabled);
		form.startBar.setEnabled(!form.startBar.enabled);
		return;
	}

	private void layoutPanels()
	{
		Group container = (Group) root.childAt(4);
		Widget inner = (Group) container.childAt(0);
		int available = GameConstants.getTitleAreaHeight();
		int lines = titleBar.lineCount;
		int lineHeight = GameConstants.getTitleLineHeight();
		int baseY = GameConstants.getTitleAreaTop();
		int fullHeight = GameConstants.getTitleAreaFullHeight();
		// Short titles shrink the container to the text height and center it in the area. With
		// available 60 and two 20-pixel lines, the height is 40 at baseY + 10. Taller titles use
		// the full height starting at baseY.
		if (lines * lineHeight < available)
		{
			int y = baseY + (available - lines * lineHeight) / 2;
			container.setSize(container.width, (short) (lines * lineHeight));
			container.setPosition(container.left, (short) y);
			inner.setSize(inner.width, (short) (lines * lineHeight));
		} else
		{
			container.setPosition(container.left, (short) baseY);
			container.setSize(container.width, (short) fullHeight);
			inner.setSize(inner.width, (short) fullHeight);
		}
	}

	private void createBar(int type)
	{
		// The multiplication happens before the division by 2, so constants 3 and 4 remove 10
		// pixels from the width. titleBar is fetched again from object 1 on every call.
		int i = barHeight() - 3 * (GameConstants.getConstant10() + GameConstants.getConstant12()) / 2;
		titleBar = TextBlock.castTextBlock(resourceLoader.entity.getObject(1));
		titleBar.setSize((short) i, (short) GameConstants.getTitleLineHeight());
	}
}
