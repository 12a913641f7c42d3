/**
 * Turns integer commands into changes on a shared screen stack and display queue, which bind must
 * supply before any other call. dispatchCommand tries flag actions, then menu actions, then system
 * actions, and stops at the first that reports handled. Menu actions fall back to createScreen,
 * which builds a window for known ids or defers to createOverlay, and then push and queue it. Many
 * system actions dispatch to the state controller and re-enter runCommand, so routing can recurse.
 */
public class ScreenRouter {
    public ScreenStack screens;
    public ActionQueue display;

    /**
     * Returns null for unknown ids and for id 1, after createOverlay also fails. Some ids have
     * side effects beyond building a window, such as clearing the stack to its base through -47 or
     * pushing screens directly.
     */
    public final BaseWindow createScreen(int id) {
        BaseWindow scene = null;
        GameApp2 app = GameApp2.getInstance();
        StateController scores = app.getStateController();
        switch (id) {
            case -43:
                scene = new ResultDialog(27, 2555982, -66, -60, 10);
                break;
            case -32:
                scene = new ResultDialog(26, 2555982, -65, -63, 9);
                break;
            case -31:
                scene = new ResultDialog(25, 2555982, 6, -60, 8);
                break;
            case -30:
                scene = new ResultDialog(24, 2555982, -59, -60, 7);
                break;
            case -29:
                scene = new InfoScene(9, 2195523);
                break;
            case -28:
                scene = new SummaryPanel(10, 2261061);
                break;
            case -27:
                scene = new SummaryPanel(11, 2228292);
                break;
            case -26:
                scene = new BlankScene(16, 2392137);
                break;
            case -24:
                scene = new ClockLabel(15, 2654289);
                break;
            case -23:
                scene = new ResultScene(14, 2293830, 5);
                break;
            case -22:
                scene = new ResultScene(14, 2293830, 4);
                break;
            case -21:
                scene = new ResultScene(14, 2293830, 3);
                break;
            case -20:
                scene = new ResultScene(14, 2293830, 2);
                break;
            case -19:
                scene = new ResultScene(14, 2293830, 1);
                break;
            case -18:
                scene = new ResultScene(14, 2293830, 0);
                break;
            case -17:
                scene = new StaticPanel(13, 2326599);
                break;
            case -16:
                scene = new BorderedPanel(12, 2359368);
                break;
            case -15:
                scene = new SettingsScreen(17, 2457675);
                break;
            case -14:
                runCommand(-47);
                scene = new FlaggedPanel(19, 2523213);
                break;
            case -13:
                runCommand(-47);
                scene = new BattleScreen();
                break;
            case -12:
                // A level screen is pushed underneath first, and the caller's later push puts the
                // controller's next screen above it.
                screens.push(new Level(8, 2424906));
                scores.dispatch(0);
                scene = scores.createNextScreen();
                break;
            case -11:
                Level gameTitle = new Level(8, 2424906);
                scene = gameTitle;
                break;
            case -10:
                scene = new Panel(3, 2097216, 3000);
                break;
            case -9:
                scene = new ShiftedRule(5, 2490444, -48, 11, -49, 12, 3, 14);
                break;
            case -7:
                scene = new StageScene(18, 2162754);
                break;
            case -6:
                StageScene selectDialog = new StageScene(6, 2162754);
                scene = selectDialog;
                break;
            case -4:
                scene = new ProgressDisplay(2, 2129985, 6000);
                break;
            case 1:
                break;
            case 2:
                runCommand(-47);
                scene = new SelectionScreen2();
                break;
            case 4:
                runCommand(-47);
                scene = app.getStateController().createNextScreen();
                break;
            case 18:
                scene = new GameScreen2();
                break;
            case 19:
                scene = new BattleScreen3();
                break;
            case 20:
                scene = new ItemMenuScreen();
                break;
            case 22:
                // Ids 22-24 replace the top screen: one screen is popped, and the screen built for
                // 18, 19 or 20 is returned for the caller to push.
                screens.popOne();
                BaseWindow childScene = createScreen(18);
                scene = childScene;
                break;
            case 23:
                screens.popOne();
                childScene = createScreen(19);
                scene = childScene;
                break;
            case 24:
                screens.popOne();
                childScene = createScreen(20);
                scene = childScene;
                break;
            default:
                break;
        }
        if (scene == null) {
            scene = createOverlay(id);
        }
        return scene;
    }

    public final void showScreen(BaseWindow screen) {
        // Pushing and queueing go together here. redrawTop is the reverse: it pops one screen and
        // queues the new top if there is one.
        screens.push(screen);
        displayScreen(screen);
    }

    public final void redrawTop() {
        ScreenStack stack = screens;
        stack.popOne();
        BaseWindow top = stack.peek();
        if (top != null) {
            displayScreen(top);
        }
    }

    public final void displayScreen(BaseWindow screen) {
        display.enqueue(screen);
    }

    public final void showTopScreen() {
        BaseWindow top = screens.peek();
        if (top != null) {
            // A top screen numbered 35 is not requeued by this path.
            if (top.screenNumber != 35) {
                display.enqueue(top);
            }
        }
    }

    public static void enterScreen(BaseWindow screen) {
        if (screen != null) {
            screen.onInit();
        }
    }

    public static void exitScreen(BaseWindow screen) {
        if (screen != null) {
            screen.onStart();
        }
    }

    public static boolean isDebugMode() {
        return false;
    }

    public final boolean runStartupSequence() {
        // The list ends at its 0 entry. Screens -11, -10, -4 and -9 are always pushed in that
        // order, and -6 only when the option table resolves language 2 and language 2 was chosen.
        // Only the last pushed screen is queued for display.
        int[] sequence = {-11, -10, -4, -9, -6, 0};
        for (int i = 0; sequence[i] != 0; i++) {
            if (sequence[i] != -6) {
                BaseWindow scene = createScreen(sequence[i]);
                screens.push(scene);
            } else {
                OptionTable config = GameApp2.getInstance().getOptionTable();
                if (config.resolveLanguage() == 2) {
                    if (config.chosenLanguage == 2) {
                        BaseWindow scene = createScreen(sequence[i]);
                        screens.push(scene);
                    }
                }
            }
        }
        displayScreen(screens.peek());
        return true;
    }

    /**
     * Internal re-entries from createScreen, createOverlay and handleSystemAction all go through
     * this method, so an override also sees nested commands.
     */
    public boolean runCommand(int cmd) {
        return dispatchCommand(cmd);
    }

    // Builds the screens that createScreen does not handle itself.
    public final BaseWindow createOverlay(int id) {
        BaseWindow scene = null;
        PurchaseManager prefs = GameApp2.getInstance().getCounters();
        if (id == -34) {
            scene = new EffectSprite(20, 2490444, 11, 12, 0, 4, -60, 1);
        } else if (id == -38 || id == -39) {
            int mainCmd = -40;
            if (id == -39) {
                mainCmd = -41;
            }
            scene = new ResultDialog(22, 2555982, mainCmd, -60, 14);
        } else if (id == -35) {
            scene = new LevelScene(21, 5079195);
        } else if (id == -33) {
            scene = createOverlay(-35);
        } else if (id == -40 || id == -41) {
            boolean isAvailable = PurchaseManager.isConnected();
            RichText purchaseUri = new RichText();
            if (id == -40) {
                purchaseUri.append(PurchaseManager.buildBuyUri(prefs.buffer));
            } else {
                purchaseUri.append(PurchaseManager.buildCatUri(prefs.buffer));
            }
            if (PathChecker.instance().matches(purchaseUri, isAvailable)) {
                GameApp2.getInstance().getSoundPlayer().clear();
            } else {
                runCommand(-73);
            }
        }
        return scene;
    }

    public static void resetGame() {
        GameApp2.getInstance().getStateController().reset();
    }

    public final void updateScreen() {
        BaseWindow screen = screens.peek();
        if (screen != null) {
            screen.onPrepare();
        }
    }

    public final void bind(ActionQueue queue, ScreenStack stack) {
        display = queue;
        screens = stack;
    }

    public boolean dispatchCommand(int cmd) {
        // Order matters: a system id such as 6 or -59 reaches handleSystemAction only after
        // handleMenuAction's createScreen call has returned null for it.
        boolean handled = false;
        handled = handleFlagAction(cmd);
        if (!handled) {
            handled = handleMenuAction(cmd);
        }
        if (!handled) {
            handled = handleSystemAction(cmd);
        }
        return handled;
    }

    public final boolean handleSystemAction(int cmd) {
        boolean handled = true;
        GameApp2 app = GameApp2.getInstance();
        SaveState game = app.getSaveState();
        switch (cmd) {
            case -81:
                // With an encounter pending, -81 opens screen -32. Otherwise it dispatches 0 and
                // opens the controller's next screen through command 4.
                if (app.getStateController().hasEncounter()) {
                    runCommand(-32);
                    break;
                }
                app.getStateController().dispatch(0);
                runCommand(4);
                break;
            case -66:
                app.stopEngine();
                runCommand(-73);
                break;
            case -65:
                app.getStateController().dispatch(1);
                runCommand(4);
                break;
            case -64:
                updateScreen();
                break;
            case -63:
                app.getStateController().dispatch(0);
                runCommand(4);
                break;
            case -59:
                app.shutdown();
                break;
            case -58:
                game.paused = false;
                break;
            case -57:
                game.paused = true;
                break;
            case -56:
                SaveState.setVibration(false);
                break;
            case -55:
                SaveState.setVibration(true);
                break;
            case -49:
                SaveState.setSoundEnabled(false);
                break;
            case -48:
                SaveState.setSoundEnabled(true);
                break;
            case 6:
                // The controller is reset, the stack is cleared to its base and a fresh -11 screen
                // is pushed.
                resetGame();
                runCommand(-47);
                runCommand(-11);
                break;
            case 54:
                GameApp2.getInstance().getStateController().dispatch(3);
                runCommand(-73);
                break;
            case 93:
                GameApp2.getInstance().getStateController().dispatch(8);
                runCommand(4);
                break;
            default:
                handled = false;
        }

        return handled;
    }

    public final boolean handleMenuAction(int cmd) {
        boolean handled = true;
        ScreenStack stack = screens;
        switch (cmd) {
            case -75:
                redrawTop();
                break;
            case -74:
                runStartupSequence();
                break;
            case -73:
                // -73 clears the stack to its base and shows a new -11 screen; -47 below only
                // clears.
                stack.popToBase();
                showScreen(createScreen(-11));
                break;
            case -72:
                showTopScreen();
                break;
            case -60:
                redrawTop();
                break;
            case -47:
                stack.popToBase();
                break;
            default:
                // Any other id is treated as a screen id. A built screen is pushed, queued and
                // counted as handled.
                BaseWindow s = createScreen(cmd);
                if (s != null) {
                    showScreen(s);
                    break;
                }
                handled = false;
        }
        return handled;
    }

    public final boolean handleFlagAction(int cmd) {
        boolean handled = true;
        ScreenStack stack = screens;
        // -61 calls onInit and -62 calls onStart on the top screen; either does nothing when the
        // stack is empty.
        if (cmd != -61) {
            if (cmd == -62) {
                BaseWindow scene = stack.peek();
                exitScreen(scene);
            } else {
                handled = false;
            }
        } else {
            BaseWindow scene = stack.peek();
            enterScreen(scene);
            if (isDebugMode()) {
                scene = stack.peek();
                displayScreen(scene);
            }
        }
        return handled;
    }
}
