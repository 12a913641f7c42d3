/*
 * Runs the game as a MIDlet: pause, resume, key and redraw requests become packed events on an
 * eight-slot queue through postEvent and queueEvent, and one game thread sleeps 10 ms per pass,
 * drains the queue, advances the game clock, repaints and runs pending tasks. eventLock serialises
 * draining, time advance and task running, while the queue array's own monitor guards its
 * contents. The game clock leaves out time spent paused, and shutting down can hand a URL to the
 * platform just before the MIDlet is destroyed.
 */
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class clue extends MIDlet implements Runnable {
    private int accumulatedTime;
    public boolean resumed;
    public static GameView canvas;
    public static Object eventLock;
    public static GameApp engine;
    public static clue instance;
    public static GameContext2 gameState;
    public boolean shouldRefresh;
    public volatile boolean exitRequested;
    private boolean wasMuted;
    private long[] eventQueue;
    private int queueSize;
    private int lastTickTime;
    /**
     * paused marks a pause request accepted but not yet processed; the loop then clears it and
     * sets suspended until a resume is handled.
     */
    private volatile boolean paused;
    private volatile boolean suspended;
    private int lastEventType;
    private boolean firstStart;
    private boolean inputLocked;
    private int pauseStart;
    /**
     * Set when a resume is accepted and cleared when the loop handles it, so events posted in
     * between are dropped.
     */
    private volatile boolean pendingReset;
    private boolean launchBrowser;
    private String launchUrl;
    public boolean needsRedisplay;
    public Thread gameThread;

    public final boolean openUrl(String link) throws ConnectionNotFoundException {
        return platformRequest(link);
    }

    /**
     * Stores the URL and shuts down only when the app property, read and decoded through
     * RecordNameCodec, equals "1"; returns true only if shutdown did not throw.
     */
    public final boolean launchInBrowser(String url, boolean disableBrowser) {
        boolean done = false;
        String browserUrl = RecordNameCodec.decode(GameApp.readAppProperty(RecordNameCodec.encode("Browser-Launch-Enabled")));
        if (browserUrl != null && browserUrl.equals("1")) {
            try {
                launchBrowser = true;
                launchUrl = url;
                shutdown();
                done = true;
            } catch (Throwable t) {
             }
        }
        return done;
    }

    public final void startApp() {
        startGameThread();
    }

    public final void startGameThread() {
        resumeTimer();
        // gameThread is set first and firstStart stays true until run begins, so only the first
        // call builds the game; later calls resume a paused or suspended game by posting event 6.
        if (gameThread == null && firstStart) {
            gameThread = new Thread(this);
            initGame();
            canvas = new GameView();
            GameView.needsRedraw = true;
            Display.getDisplay(this).setCurrent(canvas);
            gameThread.start();
        } else if (paused || suspended) {
            postEvent(6);
        }
    }

    public final void pauseApp() {
        pauseGame();
    }

    public final void pauseGame() {
        pauseTimer();
        // Event 5 is posted only from a normal running state, and shouldRefresh subjects the next
        // key event to filtering.
        if (!paused && !suspended && !firstStart && !exitRequested) {
            shouldRefresh = true;
            postEvent(5);
        }
    }

    public final void destroyApp(boolean unconditional) {
        if (!exitRequested)
            exitRequested = true;
    }

    public final void shutdown() {
        exitRequested = true;
        engine.onShutdown();
        VolumeControl2.getInstance().stopChannels();
        System.gc();
        // The URL is opened after sound stops and before notifyDestroyed; a failure to open it is
        // ignored.
        if (launchBrowser) {
             try {
                openUrl(launchUrl);
            } catch (Exception ignored) {
            }
        }
        notifyDestroyed();
    }

    public void run() {
        canvas.setReady();
        firstStart = false;
        while (!exitRequested) {
            try {
                Thread.sleep(10);
            } catch (Exception ignored) {
                 }
            synchronized (eventLock) {
                while (queueSize > 0 && !inputLocked) {
                    int ev;
                    int param;
                    synchronized (eventQueue) {
                        // low 32 bits hold the parameter, high 32 bits the event type
                        if (queueSize == 0) {
                            break;
                        }
                        long data = eventQueue[0];
                        int type = (int) data;
                        data >>= 32;
                        ev = (int) data;

                        if (queueSize > 1) {
                            for (int j = 0; j < 7; j++) {
                                eventQueue[j] = eventQueue[j + 1];
                            }
                        }
                        queueSize--;
                        param = type;
                    }
                    switch (ev) {
                        case 5: {
                            paused = false;
                            suspended = true;
                            gameState.display.pause();
                            shouldRefresh = true;
                            break;
                        }
                        case 6: {
                            lastTickTime = GameApp.now();
                            pendingReset = false;
                            // Only a processed pause is undone here: the display resumes and the
                            // mute state saved by queueEvent is restored.
                            if (suspended) {
                                gameState.display.invalidate();
                                gameState.display.resume();
                                VolumeControl2.getInstance().setSoundMuted(wasMuted);
                                try {
                                    Thread.sleep(1L);
                                } catch (java.lang.InterruptedException ignored) {
                                       }
                                suspended = false;
                                resumed = true;
                            }
                            break;
                        }
                        case 1: {
                            canvas.handleKeyDown(param);
                            break;
                        }
                        case 2: {
                            canvas.handleKeyUp(param);
                            break;
                        }
                        case 3: {
                            GameView.pressKey(param);
                            break;
                        }
                        case 4: {
                            GameView.liftKey(param);
                            break;
                        }
                        case 7: {
                            GameView.needsRedraw = true;
                            GameApp.current().invalidate();
                            break;
                        }
                    }
                }
                inputLocked = false;
            }
            // Once the canvas is visible again, startGameThread posts a resume if still paused or
            // suspended, since the thread already exists.
            if (needsRedisplay && canvas.isShown()) {
                needsRedisplay = false;
                startGameThread();
            }
            if (suspended) {
                continue;
            }
            int time = GameApp.now();
            synchronized (eventLock) {
                canvas.advanceTime(elapsedTime());
            }
            if (exitRequested) {
                return;
            }
            // For two seconds after the last resume every pass forces a full redraw.
            if (time - lastTickTime < 2000) {
                GameView.needsRedraw = true;
                GameApp.current().invalidate();
            }
            // Repaints only when a redraw is wanted and the current save is active;
            // serviceRepaints waits for the paint, and its errors are ignored.
            if (GameView.needsRedraw && GameSession.getCurrentSave().isActive()) {
                canvas.repaint();
                try {
                    canvas.serviceRepaints();
                } catch (Exception exception) {
                }
            }
            synchronized (eventLock) {
                TaskQueue.runAll(GameContext2.getInstance().pending);
            }
        }
    }

    public final void postEvent(int action) {
        queueEvent(action, 0);
    }

    private void enqueue(int ev, int param) {
        boolean accept;
        synchronized (eventQueue) {
            switch (ev) {
                case 5:
                case 6: {
                    // Pause and resume may fill all eight slots, other events stop at six and
                    // key-down at five, so at least two slots stay free for pause and resume.
                    accept = (queueSize < 8);
                    break;
                }
                case 1: {
                    accept = (queueSize < 5);
                    break;
                }
                default: {
                    accept = (queueSize < 6);
                    break;
                }
            }
            if (accept) {
                lastEventType = ev;
                // Masking keeps a negative param from sign-extending into the type bits: -1 fills
                // only the low half.
                eventQueue[queueSize++] = param & 0xFFFFFFFFL | ((long) ev << 32);
            }
        }
    }

    public final void queueEvent(int ev, int param) {
        // While paused or suspended only resume events get through.
        if (paused || suspended) {
            if (ev != 6) {
                return;
            }
        }
        if (pendingReset) {
            return;
        }

        switch (ev) {
            case 1:
            case 2: {
                // The first key event after a pause drops a key-up unless the last accepted event
                // was a key-down, so a release without a recorded press is ignored.
                if (shouldRefresh) {
                    shouldRefresh = false;
                    if (ev == 2 && lastEventType != 1) {
                        lastEventType = ev;
                        return;
                    }
                }
                break;
            }
            case 5: {
                // Saves the mute state for the resume, silences sound and vibration and empties
                // the queue, so event 5 is queued alone.
                paused = true;
                wasMuted = VolumeControl2.getInstance().isSoundMuted();
                VolumeControl2.getInstance().setSoundMuted(true);
                VibrationController.instance().stopVibration();
                synchronized (eventQueue) {
                    queueSize = 0;
                }
                break;
            }
            case 6: {
                VolumeControl2.getInstance();
                VolumeControl2.getInstance().setSoundMuted(false);
                pendingReset = true;
                break;
            }
        }
        enqueue(ev, param);
    }

    public final void resumeTimer() {
        if (pauseStart != -1) {
            accumulatedTime += GameApp.now() - pauseStart;
            pauseStart = -1;
        }
    }

    public final void pauseTimer() {
        markPauseStart(GameApp.now());
    }

    public final void markPauseStart(int time) {
        // Only the first pause is recorded, so repeated pause calls keep the earliest start.
        if (pauseStart == -1) {
            pauseStart = time;
        }
    }

    /**
     * Clock time excludes pauses and freezes while paused. Constructed at 1000, paused at 5000 and
     * resumed at 8000, accumulatedTime becomes 4000, so at 9000 this returns 5000.
     */
    public final int elapsedTime() {
        if (pauseStart == -1) {
            return GameApp.now() - accumulatedTime;
        }
        return pauseStart - accumulatedTime;
    }

    public final void initGame() {
        gameState = new GameContext2();
        GameContext2.getInstance().clueMidlet = this;
        GameSession.loadSave(IntTriple2.create(240, 320, 24));
        engine = SceneFactory.create();
    }

    public clue() {
        accumulatedTime = GameApp.now();
        pauseStart = -1;
        eventQueue = new long[8];
        inputLocked = false;
        launchBrowser = false;
        launchUrl = "";
        resumed = false;
        needsRedisplay = false;
        lastEventType = -1;
        firstStart = true;
        instance = this;
        GameView.game = this;
    }

    static {
         // Created when the class loads, before any instance or thread synchronises on it.
         eventLock = new Object();
    }
}
