/**
 * Application subclass that seeds the shared random generator with the current time, then builds
 * and initialises one GameContext and registers for value callbacks. Each onValue call advances
 * the context's startup steps until they report completion. After that the app unregisters and
 * drops them. The many getters only expose parts of that single context. Pause, resume and
 * shutdown send fixed command codes to the context's menu, and shutdown also runs the save slots
 * before the app exits.
 */
public final class GameApp2 extends GameApp {
    public GameContext engine;
    public GameConstants callback;

    public static GameApp2 getInstance(){
        // The cast assumes the running GameApp is an instance of this class.
        return (GameApp2)GameApp.current();
    }

    private static int initSeed(){
        int localSeed = now();
        IntMath.setSeed(localSeed);
        return localSeed;
    }

    public GameApp2(){
        // The seed is set before the context is built, so any random values drawn during initAll
        // come from the time-based seed.
        initSeed();

        engine = new GameContext();
        engine.initAll();

        register();
    }

    public final void onValue(int index, int dataValue){

        // Once update reports completion, unregistering stops further callbacks and setting
        // startupSteps to null lets the step sequence be released.
        if(engine.startupSteps.update()){
            unregister();
            engine.startupSteps = null;
        }
    }

    public final void stopEngine() {
        engine.resetAll();
    }

    public final void setCallback(GameConstants callback) {
        this.callback = callback;
    }

    public final void shutdown(){

        releaseCurrent();

        onShutdown();
        shutdownApp();
    }

    public final boolean handleEvent(Widget widget, int eventCode, int eventType){
        boolean isHandled = false;

        // Only event code -109 is handled. Any other code returns false, so the caller can pass
        // the event on.
        if (eventCode == -109){
            shutdown();
            isHandled = true;
        }

        return isHandled;
    }

    public final PlayerStats getPlayerStats(){
        return engine.caseStats;
    }

    public final MenuController getMenuController(){
        return engine.saveSlots;
    }

    public final OptionTable getOptionTable(){
        return engine.languages;
    }

    public final int getPreviousScreenId(){
        return engine.screenQueue.progress;
    }

    public final SpriteBank getSpriteBank(){
        return engine.screenQueue.stepTimer;
    }

    public final SimpleScreen getRouter(){
        return engine.menu;
    }

    public final StateController getStateController(){
        return engine.caseController;
    }

    public final SaveState getSaveState(){
        return engine.savedState;
    }

    public final TimeOfDay getTimeOfDay(){
        // A fresh TimeOfDay is built from the current day count and clock time. Only its seconds
        // are copied into the shared clock, and every caller gets that same clock object back.
        DateTime      instant = new DateTime();
        TimeOfDay     today    = new TimeOfDay(
                DateUtil.daysBetween(instant),
                instant.getHour(),
                instant.getMinute(),
                instant.getSecond()
        );

        engine.clock.seconds = today.seconds;
        return engine.clock;
    }

    public final StateHandler getStateHandler(int matchType){
        // A session with a script forces type 2, whatever the argument.
        if (engine.caseSession.hasScript()) {
            matchType = 2;
        }

        // talkRule is rebuilt only when it is missing or its code differs, so repeated calls with
        // the same type return the same object.
        if(engine.talkRule == null){
            engine.talkRule = ActorFactory.create(matchType);
        }
        else if( engine.talkRule.getCode() != matchType ) {
            engine.talkRule = ActorFactory.create(matchType);
        }

        return engine.talkRule;
    }

    public final PlayerState getSession(){
        return engine.caseSession;
    }

    public final CodeInput getCodeInput() {
        return engine.codeInput;
    }

    public final SlotTable getSlotTable() {
        return engine.handlers;
    }

    public final ModelCache getModelCache() {
        return engine.loader;
    }

    public final SoundPlayer getSoundPlayer() {
        return engine.soundPlayer;
    }

    public final TargetSlot getTargetSlot() {
        return engine.fontSlot;
    }

    public final void onShutdown(){
        engine.menu.dispatchCommand(-64);
        engine.saveSlots.runAll();
        getInstance().getMenuController().hasPending();
    }

    public final void onResume(){
        engine.menu.dispatchCommand(-61);
    }

    public final void onPause(){
        engine.menu.dispatchCommand(-62);
    }

    public final PurchaseManager getCounters(){
        return engine.events;
    }

    public final MatchCounter getStats() {
        return engine.mentionCounter;
    }


}
