/**
 * Builds a stretchable frame overlay from a cached resource. init fetches the resource,
 * loadResources casts its objects into the root group, an animated model group, two side bars,
 * eight frame cells, an OK button and a cancel button, and dispose releases them. layout does work
 * only while state is 1, stretching the edge cells between corner cells to fill the given width
 * and height. start and stop run and release the model, whose offset is read by isFull and by the
 * cancel button's visibility check.
 */
public final class ListScreen extends BaseScreen
{

	public ToggleItem headerBar;
	public ToggleItem footerBar;
	public LabelItem cancelButton;
	public LabelItem[] cells;
	public LabelItem okButton;
	public ObjectGroup model;
	public boolean blink;
	public int state;
	public boolean enabled;

	public final void setBlink(boolean flag)
	{
		blink = flag;
	}

	public final boolean isFull()
	{
		return model.offset >= 500;
	}

	public final void init()
	{
		super.init();
		resourceLoader = ModelCache.fetch(1376298);
		// These slots stay null until loadResources fills them from objects 5 to 12, so layout
		// cannot run before that.
		cells = new LabelItem[8];
		for (int i = 0; i < cells.length; i++)
			cells[i] = null;

	}

	public final void loadResources()
	{
		super.loadResources();
		root = Group.castGroup(resourceLoader.entity.getObject(0));
		okButton = LabelItem.castLabelItem(resourceLoader.entity.getObject(2));
		headerBar = ToggleItem.castToggleItem(resourceLoader.entity.getObject(3));
		footerBar = ToggleItem.castToggleItem(resourceLoader.entity.getObject(4));
		for (int i = 0; i < 8; i++)
			cells[i] = LabelItem.castLabelItem(resourceLoader.entity.getObject(5 + i));

		cancelButton = LabelItem.castLabelItem(resourceLoader.entity.getObject(13));
		model = ObjectGroup.castTo(resourceLoader.entity.getObject(1));
	}

	public final void dispose()
	{
		okButton = null;
		footerBar = null;
		headerBar = null;
		cancelButton = null;
		cells = null;
		UiUtil.releaseGroup(model);
		model = null;
		super.dispose();
		ModelCache.release(resourceLoader);
	}

	public final boolean isLoaded()
	{
		return resourceLoader.isEntityActive();
	}

	public final void setState(int state)
	{
		this.state = state;
		// State 0 hides the root and every other value shows it, though layout positions things
		// only for state 1.
		if (this.state == 0)
			root.setVisible(false);
		else
			root.setVisible(true);
	}

	public ListScreen(BaseWindow window)
	{
		super(window);
		state = 0;
		blink = true;
		enabled = true;
	}

	public final void attach(Group c)
	{
		super.attach(c);
		root.setVisible(false);
		cancelButton.setVisible(false);
		okButton.setVisible(false);
	}

	public final void start()
	{
		UiUtil.setupGroup(model);
	}

	public final void stop()
	{
		UiUtil.releaseGroup(model);
	}

	public final void layout(short sx, short sy, short w, short h, int xBias, boolean full)
	{
		if (state == 1)
		{
			short y = sy;
			Widget parent = root.parent;
			// When parent.top + sy is negative, the side bars use -parent.top + root.top as their
			// y instead of sy; the cells still use sy.
			if (parent.top + sy < 0)
				y = (short) (-parent.top + root.top);
			headerBar.setPosition((short) (sx - headerBar.width + 3), y);
			footerBar.setPosition((short) (sx + w + 0), y);
			// xBias 0 shows both side bars, 1 only the header, 2 only the footer; any other value
			// leaves their visibility unchanged.
			switch (xBias)
			{
				case 0:
					headerBar.setVisible(true);
					footerBar.setVisible(true);
					break;

				case 1:
					headerBar.setVisible(true);
					footerBar.setVisible(false);
					break;

				case 2:
					headerBar.setVisible(false);
					footerBar.setVisible(true);
					break;
			}
			for (int i = 0; i < 8; i++)
				cells[i].bringToFront();

			cells[0].setPosition(sx, sy);
			cells[1].setPosition((short) (sx + cells[0].width), sy);
			// The top middle cell fills the gap between the corners; with w 100 and corner widths
			// 8 and 8 it becomes 84 wide. Subtracting (0 - width) is plain addition, so cells[2]
			// starts at sx + cells[0].width + cells[1].width.
			cells[1].setSize((short) (w - cells[0].width - cells[2].width), cells[1].height);
			cells[2].setPosition((short) ((sx + cells[0].width) - (0 - cells[1].width)), sy);
			cells[3].setPosition(sx, (short) (sy + cells[0].height));
			cells[3].setSize(cells[3].width, (short) ((h - cells[0].height) - cells[5].height));
			cells[4].setPosition((short) (sx + (w - cells[4].width)), (short) (sy + cells[2].height));
			cells[4].setSize(cells[4].width, (short) ((h - cells[2].height) - cells[7].height));
			// The bottom row starts below the top corner plus the stretched left edge, so its y is
			// sy + cells[0].height + cells[3].height.
			cells[5].setPosition(sx, (short) ((sy + cells[0].height) - (0 - cells[3].height)));
			cells[6].setPosition((short) (sx + cells[5].width), (short) ((sy + cells[0].height) - (0 - cells[3].height)));
			cells[6].setSize((short) (w - cells[5].width - cells[7].width), cells[6].height);
			cells[7].setPosition((short) ((sx + cells[5].width) - (0 - cells[6].width)), (short) ((sy + cells[0].height) - (0 - cells[3].height)));
			okButton.bringToFront();
			// A full frame turns blink off, and it stays off until setBlink(true) is called.
			blink = !full ? blink : false;
			okButton.setVisible(blink);
			short x;
			// The OK button sits headerBar.height + 19 above the frame's bottom edge but never
			// above sy + headerBar.height. Its x is 16 left of sx, clamped at 0.
			x = (short) (sy + h - (headerBar.height + 19));
			if (x < (short) ((sy - 0) + headerBar.height))
				x = (short) ((sy - 0) + headerBar.height);
			short x1 = (short) (sx - 16);
			if (x1 < 0)
				x1 = 0;
			okButton.setPosition(x1, x);
			cancelButton.setParent(okButton.parent);
			cancelButton.bringToFront();
			// Cancel appears only when enabled, the frame is full and the model offset is exactly
			// 0. It is centered in the frame.
			cancelButton.setVisible(enabled && full && model.offset == 0);
			cancelButton.setPosition((short) (sx + (w - cancelButton.width) / 2), (short) (sy + (h - cancelButton.height) / 2));
		}
		// Runs for every state, so the root stays frontmost even when layout is skipped.
		root.bringToFront();
	}
}
