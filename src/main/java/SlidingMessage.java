/**
 * Shows one line of text in a panel placed above the soft-key bar. Text that fits is centred and
 * stays still; wider text scrolls left, driven by the elapsed time passed to onValue. phase holds
 * the mode and timer the elapsed time. dismissed marks that the text has left the panel once,
 * after which each pass starts from the panel's right edge.
 */
public class SlidingMessage extends BaseScreen {
    public short offsetX;
    public boolean dismissed;
    public int phase = PHASE_PAUSE;
    public int timer;
    public TextBlock textLabel;
    public Group panel;
    private static final int PHASE_PAUSE = 0;
    private static final int PHASE_SCROLL = 2;
    private static final int PHASE_DISPLAY = 1;

    public final void init() {
        super.init();
        resourceLoader = ModelCache.fetch(0x7800F);
    }

    public final void loadResources() {
        super.loadResources();
        root = Group.castGroup(resourceLoader.entity.getObject(0));
        panel = root;
        textLabel = (TextBlock) panel.childAt(1);
    }

    public void show(RichText richText) {
        dismissed = false;
        UiUtil.setTextCopy(textLabel, richText);
        textLabel.setSize(measureWidth(textLabel), (short) textLabel.font.getLineSpacing());
        // Example: text 300 wide in a 240-wide panel scrolls, while text 200 wide is centred at x
        // 20.
        int newPhase = measureWidth(textLabel) > panel.width ? PHASE_SCROLL : PHASE_DISPLAY;
        phase = newPhase;
        if (phase == PHASE_SCROLL) {
            timer = 0;
            register();
        }
        else {
            short x = (short) ((panel.width - measureWidth(textLabel)) / 2);
            setOffset(x);
        }
        setActive(true);
    }

    public void hide() {
        unregister();
        setActive(false);
    }

    public final void setOffset(short value) {
        offsetX = value;
        textLabel.setPosition(offsetX, textLabel.top);
        // Once the text is fully past the left edge, timer returns to 2000, so the slide restarts
        // at once with no hold, and dismissed is set.
        if (offsetX < -measureWidth(textLabel)) {
            timer = 2000;
            dismissed = true;
        }
    }

    public static short measureWidth(TextBlock textBlock) {
        return (short) (textBlock.font.measureAll(textBlock.text));
    }

    public final void dispose() {
        unregister();
        phase = PHASE_PAUSE;
        textLabel = null;
        super.dispose();
        ModelCache.release(resourceLoader);
    }

    public final boolean isLoaded() {
        return resourceLoader.isEntityActive();
    }

    public final void setActive(boolean active) {
        if (active) {
            phase = measureWidth(textLabel) > panel.width ? PHASE_SCROLL : PHASE_DISPLAY;
        }
        else {
            phase = PHASE_PAUSE;
        }
        textLabel.setVisible(phase != PHASE_PAUSE);
    }

    public final void attach(Group group) {
        super.attach(group);
        root.setParent(group);
        timer = 0;
        panel.setPosition((short) 0, (short) (GameConstants.getDisplayHeight() - panel.height - GameConstants.getSoftKeyBarHeight()));
    }

    public final void onValue(int i, int i2) {
        super.onValue(i, i2);
        if (phase == PHASE_SCROLL) {
            short x = 2;
            timer += i2;
            // For the first 2000 time units the text holds at x 2; after that it moves one panel
            // width per 4800 units from the start x. Example: panel 240 and timer 4400 give off
            // 2400 and x = w - 120.
            if (timer >= 2000) {
                short w = (short) GameConstants.getScrollStart();
                if (dismissed) {
                    w = panel.width;
                }
                int off = timer - 2000;
                x = (short) (w - off * panel.width / 4800);
            }
            setOffset(x);
            panel.invalidate();
        }
    }

    public SlidingMessage(BaseWindow view) {
        super(view);
    }
}
