/**
 * Drives a menu screen. Key codes either switch the screen state or toggle a command panel and
 * scroll a room view, and unhandled keys go to the base screen. Whether the panel is active
 * decides three things: if menu keys 3 and 4 become scroll keys, what hasPendingWork reports, and
 * which region is set. Every setState call deactivates the panel first.
 */
public final class MainMenuScene extends ScreenBase {
    public PlayerInfoScreen clock;
    public SoundOptionsScreen commandPanel;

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
                // Key 9 leads to state 5 only when the active selector's phase is 1, and to state
                // 10 otherwise.
                int nextMode = -1;
                if (GameApp2.getInstance().getSession().getActiveSelector().getPhase() != 1) {
                    nextMode = 10;
                } else {
                    nextMode = 5;
                }
                setState(nextMode);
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
            // Closing the panel sets the room view to 1 and the region's first argument to 0;
            // opening it uses 2 and 3. The early return keeps the base handler from also seeing
            // key 14.
            case 14: {
                if (commandPanel.isActive()) {
                    roomView.setState(1);
                    commandPanel.deactivate();
                    setRegion(0, 14, 8, -14);
                } else {
                    roomView.setState(2);
                    commandPanel.activate();
                    setRegion(3, 14, 8, -14);
                }
                return true;
            }
            case 33: {
                roomView.adjustScroll(1);
                return true;
            }
            case 34: {
                roomView.adjustScroll(2);
                return true;
            }
            default: {
                result = false;
            }
        }
        // Only keys not matched above reach super.onKey, and the method reports false only if the
        // base also declines.
        if (result == false) {
            if (super.onKey(i) == false) {
                return false;
            }
        }
        return true;
    }

    public final void update() {
        if (!messageBox.active) {
            setRegion(0, 14, 8, -14);
        }
    }

    public MainMenuScene(BattleScreen battleScreen, MainScreen mainScreen, PageView pageView, SlidingMessage message, PlayerInfoScreen clock, SoundOptionsScreen commandPanel, MenuScreen3 menuScreen) {
        super(battleScreen, mainScreen, pageView, message, menuScreen);
        this.clock = clock;
        this.commandPanel = commandPanel;
        GameApp2.getInstance().getSession().sendCommand(12);
        this.clock.refreshValue();
        roomView.setState(1);
    }

    public final void start() {
        super.start();
        // The ticker text is screen text 10, passed through replaceAllRoomNames with the current
        // slot's selected value.
        RichText rich = new RichText(ScreenBase.loadScreenText(10));
        InstructionEncoder.replaceAllRoomNames(rich, GameApp2.getInstance().getSession().getCurrentSlot().selected);
        ticker.show(rich);
        menu.setEnabled(true);
    }

    public final boolean onMenuKey(int i) {
        // While the panel is inactive, menu keys 3 and 4 become onKey 33 and 34, which scroll the
        // room view with 1 or 2.
        if (commandPanel.isInactive()) {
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
        // For keys 3 and 4 with the panel inactive, adjustScroll(0) undoes the scroll direction
        // that onMenuKey set.
        if (commandPanel.isInactive()) {
            switch (i) {
                case 3:
                case 4: {
                    roomView.adjustScroll(0);
                    break;
                }
            }
        }
        // The base sees the selection only when the panel reports that option as not enabled.
        if (commandPanel.isOptionEnabled(i) == false) {
            if (super.onSelect(i) == false) {
                return false;
            }
        }
        return true;
    }

    public final void resume() {
        roomView.setListVisible(true);
        roomView.setState(1);
        super.resume();
        clock.refreshValue();
        PlayerState start = GameApp2.getInstance().getSession();
        boolean b = start.isRunning();
        // If the session has stopped running by the time the screen resumes, the owner receives
        // command 2.
        if (b == false) {
            owner.handleCommand(2);
        }
    }

    public final void setState(int i) {
        commandPanel.deactivate();
        super.setState(i);
    }

    public final boolean hasPendingWork() {
        return commandPanel.isInactive() == false ? true : false;
    }

    public final void onSetup() {
        roomView.setListVisible(false);
        roomView.setState(4);
    }

    public final void notifyState() {
        commandPanel.applyState();
        ticker.hide();
        super.notifyState();
    }
}
