public final class MainMenuScene extends ScreenBase {
    public PlayerInfoScreen statusBar;
    public SoundOptionsScreen hudState;

    public final boolean onKey(int i) {
        boolean result = true;
        switch (i) {
            case 7: {
                setState(1);
                break;
            }
            case 8: {
                setState(11);
                break;
            }
            case 9: {
                int es = -1;
                if (GameApp2.getInstance().getSession().getActiveSelector().getPhase() != 1) {
                    es = 10;
                } else {
                    es = 5;
                }
                setState(es);
                break;
            }
            case 10: {
                setState(9);
                break;
            }
            case 12: {
                setState(2);
                break;
            }
            case 14: {
                if (hudState.isActive()) {
                    timer.setState(1);
                    hudState.deactivate();
                    setRegion(0, 14, 8, -14);
                } else {
                    timer.setState(2);
                    hudState.activate();
                    setRegion(3, 14, 8, -14);
                }
                return true;
            }
            case 33: {
                timer.adjustScroll(1);
                return true;
            }
            case 34: {
                timer.adjustScroll(2);
                return true;
            }
            default: {
                result = false;
            }
        }
        if (result == false) {
            if (super.onKey(i) == false) {
                return false;
            }
        }
        return true;
    }

    public final void update() {
        if (!view.active) {
            setRegion(0, 14, 8, -14);
        }
    }

    public MainMenuScene(BattleScreen battleScreen, MainScreen mainScreen, PageView pageView, SlidingMessage message, PlayerInfoScreen statusBar, SoundOptionsScreen hudState, MenuScreen3 menuScreen) {
        super(battleScreen, mainScreen, pageView, message, menuScreen);
        this.statusBar = statusBar;
        this.hudState = hudState;
        GameApp2.getInstance().getSession().sendCommand(12);
        this.statusBar.refreshValue();
        timer.setState(1);
    }

    public final void start() {
        super.start();
        RichText rich = new RichText(ScreenBase.loadScreenText(10));
        InstructionEncoder.replaceAllRoomNames(rich, GameApp2.getInstance().getSession().getCurrentSlot().selected);
        cache.show(rich);
        menu.setEnabled(true);
    }

    public final boolean onMenuKey(int i) {
        if (hudState.isInactive()) {
            switch (i) {
                case 3: {
                    onKey(33);
                    return true;
                }
                case 4: {
                    onKey(34);
                    return true;
                }
            }
        }
        return super.onMenuKey(i);
    }

    public final boolean onSelect(int i) {
        if (hudState.isInactive()) {
            switch (i) {
                case 3:
                case 4: {
                    timer.adjustScroll(0);
                    break;
                }
            }
        }
        if (hudState.isOptionEnabled(i) == false) {
            if (super.onSelect(i) == false) {
                return false;
            }
        }
        return true;
    }

    public final void resume() {
        timer.setListVisible(true);
        timer.setState(1);
        super.resume();
        statusBar.refreshValue();
        PlayerState start = GameApp2.getInstance().getSession();
        boolean b = start.isRunning();
        if (b == false) {
            painter.checkOption(2);
        }
    }

    public final void setState(int i) {
        hudState.deactivate();
        super.setState(i);
    }

    public final boolean hasPendingWork() {
        return hudState.isInactive() == false ? true : false;
    }

    public final void onSetup() {
        timer.setListVisible(false);
        timer.setState(4);
    }

    public final void notifyState() {
        hudState.applyState();
        cache.hide();
        super.notifyState();
    }
}
