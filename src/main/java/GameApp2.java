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

        if(engine.music.update()){
            unregister();
            engine.music = null;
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

        if (eventCode == -109){
            shutdown();
            isHandled = true;
        }

        return isHandled;
    }

    public final PlayerStats getPlayerStats(){
        return engine.actions;
    }

    public final MenuController getMenuController(){
        return engine.input;
    }

    public final OptionTable getOptionTable(){
        return engine.items;
    }

    public final int getPreviousScreenId(){
        return engine.battle.progress;
    }

    public final SpriteBank getSpriteBank(){
        return engine.battle.stepTimer;
    }

    public final SimpleScreen getRouter(){
        return engine.menu;
    }

    public final StateController getStateController(){
        return engine.saves;
    }

    public final SaveState getSaveState(){
        return engine.timer;
    }

    public final TimeOfDay getTimeOfDay(){
        DateTime      instant = new DateTime();
        TimeOfDay     today    = new TimeOfDay(
                DateUtil.daysBetween(instant),
                instant.getHour(),
                instant.getMinute(),
                instant.getSecond()
        );

        engine.shop.seconds = today.seconds;
        return engine.shop;
    }

    public final StateHandler getStateHandler(int matchType){
        if (engine.rng.hasScript()) {
            matchType = 2;
        }

        if(engine.audio == null){
            engine.audio = ActorFactory.create(matchType);
        }
        else if( engine.audio.getCode() != matchType ) {
            engine.audio = ActorFactory.create(matchType);
        }

        return engine.audio;
    }

    public final PlayerState getSession(){
        return engine.rng;
    }

    public final CodeInput getCodeInput() {
        return engine.camera;
    }

    public final SlotTable getSlotTable() {
        return engine.handlers;
    }

    public final ModelCache getModelCache() {
        return engine.loader;
    }

    public final SoundPlayer getSoundPlayer() {
        return engine.world;
    }

    public final TargetSlot getTargetSlot() {
        return engine.renderer;
    }

    public final void onShutdown(){
        engine.menu.dispatchCommand(-64);
        engine.input.runAll();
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
        return engine.network;
    }


}
