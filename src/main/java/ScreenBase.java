/**
 * Abstract step of an owning BattleScreen that moves through the phases ready, active, finish and
 * transition-out. start registers the step and enters ready. While registered, onValue stops the
 * step once the room view reaches its target. Stopping calls tryAdvance, which either reopens a
 * pending animation in the owner or finishes the step. checkFinish reports the stored state to the
 * owner through notifyState, or first waits in transition-out when a subclass reports pending
 * work. Subclasses override the hooks that by default return false, return true or do nothing.
 */
public abstract class ScreenBase extends Target {
    public MainScreen messageBox;

    public BattleScreen owner;

    public PageView roomView;
    public SlidingMessage ticker;
    public MenuScreen3 menu;

    /**
     * state starts at 12, which notifyState treats as having nothing to report.
     */
    public int state;
    /**
     * phase starts at 0, which matches none of the named statuses, so onValue acts on nothing
     * until start or onEvent sets a phase.
     */
    public int phase;

    protected static final int STATUS_READY     = 1;
    protected static final int STATUS_ACTIVE    = 2;
    protected static final int STATUS_FINISH    = 3;
    protected static final int STATUS_TRANS_OUT = 4;

    // Whether checkFinish should wait for a transition-out first.
    public boolean hasPendingWork() {
        return false;
    }

    /** Passes the stored state to the owning screen unless it still holds the
     *  initial value 12.
     */
    public void notifyState() {
        if (state != 0xc)
            owner.showMode(state);
    }

    public void onShow() {}

    /** Sets the default region, registers and enters the ready phase. */
    public void start() {
        // These are the same region values that checkFinish applies.
        setRegion(4, 0, 8, -14);
        register();
        phase = STATUS_READY;
    }

    public void onHide() {}

    public final void setRegion(int x, int y, int w, int h) {
        owner.setLabels(x, y, w, h);
    }

    public final void finish() {
        // The phase is set before the update runs, so update can already see isFinished as true.
        phase = STATUS_FINISH;
        doUpdate();
    }

    // Whether a pending transition-out may complete.
    public boolean isAllowed() {
        return true;
    }

    public void reset() {
        checkFinish();
    }

    public boolean onMenuKey(int keyCode) {
        return false;
    }

    public void setState(int step){
        // Storing a new state immediately runs checkFinish, which reports the state unless pending
        // work defers it.
        state = step;
        checkFinish();
    }

    public void pause() {
        unregister();
        notifyState();
    }

    public void resume() {
        roomView.setListVisible(true);
        tryAdvance();
    }

    public boolean onSelect(int select) {
        return false;
    }

    public boolean onAction(int action) {
        return false;
    }

    public boolean onKey(int keyCode) {
        return false;
    }

    public abstract void update();

    public boolean isReady() {
        return roomView.isAtTarget();
    }

    public void doUpdate() {
        update();
    }

    public void onSetup() {}

    public final void onEvent(int event) {

        // Only event 2 enables the menu and runs onSetup. Every event moves the phase to active
        // and shows the room list.
        if (event == 2) {
            menu.setEnabled(true);
            onSetup();
        }

        phase= STATUS_ACTIVE;
        roomView.setListVisible(true);
    }

    public ScreenBase(BattleScreen owner, MainScreen messageBox, PageView roomView, SlidingMessage ticker, MenuScreen3 menu) {
        this.ticker = ticker;
        this.roomView = roomView;
        this.messageBox = messageBox;
        this.menu = menu;
        state = 12;
        phase = 0;
        this.owner = owner;
    }

    public final boolean isFinished() {
        return phase == STATUS_FINISH;
    }

    /** Resumes a pending animation if the session has one, otherwise
     *  finishes the screen and updates it.
     */
    public final void tryAdvance() {
        PlayerState engine = GameApp2.getInstance().getSession();

        int checkpointResume = engine.getAnimationIndex ();
        // -1 means no animation is pending. Otherwise the owner opens it and the phase is left
        // unchanged.
        if (checkpointResume != -1) {
            owner.openIndex(checkpointResume);
            return;
        }

        finish();
        update();
    }

    public void onValue(int key, int value) {
        super.onValue(key, value);

        // Ready waits for the room view to reach its target. Transition-out waits for isAllowed,
        // then pause unregisters and reports the state. Other phases ignore the callback.
        switch (phase) {
            case STATUS_READY:
                if (isReady())
                    stop();
                break;
            case  STATUS_TRANS_OUT:
                if (isAllowed()) {
                    pause();
                }
                break;
        }
    }

    public final void tryStart() {
        // An inactive step skips the ready phase and advances at once.
        if (isActive())
            start();
        else
            tryAdvance();
    }

    public boolean isActive() {
        return true;
    }

    public void stop() {
        unregister();
        advance();
    }

    public void halt() {
        unregister();
    }

    public final void checkFinish() {
        setRegion(4, 0, 8, -14);
        // With pending work the step registers again so onValue can finish the transition-out
        // later. Otherwise the state is reported now.
        if (hasPendingWork()) {
            register();
            phase = STATUS_TRANS_OUT;
        } else
            notifyState();
    }

    public final void advance() {
        tryAdvance();
    }

    public static RichText loadScreenText(int i) {
        // The text model is fetched only for this lookup and released right after the text object
        // is taken from it.
        Slot model = ModelCache.fetch(2850903);
        RichText text = RichText.cast(model.entity.getObject(i));
        ModelCache.release(model);
        return text;
    }

}
