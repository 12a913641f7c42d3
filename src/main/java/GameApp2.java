public final class GameApp2 extends GameApp {
    public GameContext engine;
    public GameConstants callback;

    public static GameApp2 getInstance(){
        return (GameApp2)GameApp.current();
    }

    private static int initSeed(){
        int localSeed = now();
        IntMath.setSeed(localSeed);
        return localSeed;
    }

    public GameApp2(){
        initSeed();

        engine = new GameContext();
        engine.initAll();

        register();
    }

    public final void onValue(int index, int dataValue){

        if(engine.startupSteps.update()){
            unregister();
            engine.startupSteps = null;
        }
    }

    public final void stopEngine() {
        engine.resetAll();
    }

    public final void setCallback(GameConstants callback) {
        this.callback = null;
        this.callback = callback;
    }

    public final void shutdown(){

        releaseCurrent();

        onStart();
        shutdownApp();
    }

    public final boolean handleEvent(Widget widget, int eventCode, int eventType){
        boolean isHandled = false;

        if (eventCode == -109){
            shutdown();
            isHandled = true;
        }

        return isHandled;
    }

    public final PlayerStats getSprites(){
        return engine.caseStats;
    }

    public final MenuController getAudio(){
        return engine.saveSlots;
    }

    public final OptionTable getBonus(){
        return engine.languages;
    }

    public final int getScore(){
        return engine.screenQueue.progress;
    }

    public final SpriteBank getStatusBar(){
        return engine.screenQueue.stepTimer;
    }

    public final SimpleScreen getInput(){
        return engine.menu;
    }

    public final StateController getScores(){
        return engine.caseController;
    }

    public final SaveState getPanel(){
        return engine.savedState;
    }

    public final TimeOfDay getDisplay(){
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

    public final StateHandler getLevelSet(int matchType){
        if (engine.caseSession.hasScript()) {
            matchType = 2;
        }

        if(engine.talkRule == null){
            engine.talkRule = ActorFactory.create(matchType);
        }
        else if( engine.talkRule.getCode() != matchType ) {
            engine.talkRule = null;
            engine.talkRule = ActorFactory.create(matchType);
        }

        return engine.talkRule;
    }

    public final PlayerState getSession(){
        return engine.caseSession;
    }

    public final CodeInput getTimerView() {
        return engine.codeInput;
    }

    public final SlotTable getMessages() {
        return engine.handlers;
    }

    public final ModelCache getRenderer() {
        return engine.loader;
    }

    public final SoundPlayer getWorld() {
        return engine.soundPlayer;
    }

    public final TargetSlot getFontStore() {
        return engine.fontSlot;
    }

    public final void onStart(){
        engine.menu.dispatchCommand(-64);
        engine.saveSlots.runAll();
        getInstance().getAudio().hasPending();
    }

    public final void onHide(){
        engine.menu.dispatchCommand(-61);
    }

    public final void onShow(){
        engine.menu.dispatchCommand(-62);
    }

    public final PurchaseManager getCounters(){
        return engine.events;
    }

    public final MatchCounter getStats() {
        return engine.mentionCounter;
    }


}
