/**
 * Lets the player pick a tile on the room map and commit it to the session. Key 37 commits the
 * pick when the map is at its current position, quits when it equals the current slot's selection,
 * and otherwise shows a warning that key 38 dismisses; key 11 quits. Actions 1 to 4 select map
 * entries and show room-name text in the ticker. Quitting sets state 4, which notifyState checks
 * so that it skips sending -13 to the owner.
 */
public final class ChoiceMenu extends ScreenBase {
    public BoardView2 roomMap;
    public PlayerInfoScreen clock;

    public boolean hasPendingWork() {
        return true;
    }

    public boolean onKey(int n) {
        boolean b = true;
        switch (n) {
            case 37: {
                if (this.roomMap.isAtCurrent()) {
                    // Sends three commands in sequence: 31 carries both the slot's selected tile
                    // and the map tile, 9 carries the map tile alone, and 12 takes no argument;
                    // the screen then resets.
                    GameApp2.getInstance().getSession().dispatchCommand(31, GameApp2.getInstance().getSession().getCurrentSlot().selected, this.roomMap.selectedTile);
                    GameApp2.getInstance().getSession().sendCommandWithArg(9, this.roomMap.selectedTile);
                    GameApp2.getInstance().getSession().sendCommand(12);
                    this.reset();
                    break;
                }
                if (GameApp2.getInstance().getSession().getCurrentSlot().selected == this.roomMap.selectedTile) {
                    this.quit();
                    break;
                }
                // Any other tile shows main text 140, and the region set next includes 38, the key
                // that hides this box and calls update.
                final RichText opcodeG = InstructionEncoder.getMainText(140);
                this.messageBox.show(opcodeG, 3, 6, 2);
                this.setRegion(7, 38, 8, -14);
                break;
            }
            case 38: {
                this.messageBox.hide();
                this.update();
                break;
            }
            case 11: {
                this.quit();
                break;
            }
            default: {
                b = false;
                break;
            }
        }
        // Because of the short-circuit, the base handler sees only keys left unhandled here.
        return b || super.onKey(n);
    }

    /**
     * Chooses one of two regions by readiness; the ready one lists 37 and 11, the commit and quit
     * keys handled in onKey.
     */
    public void update() {
        if (this.isReady()) {
            this.setRegion(6, 37, 1, 11);
        }
        else {
            this.setRegion(4, 0, 8, -14);
        }
    }

    public void onSetup() {
        super.onSetup();
    }

    public boolean onAction(final int n) {
        if (!this.messageBox.active) {
            switch (n) {
                case 1: {
                    // Actions 1 to 4 map to selection index n - 1, so action 3 tries index 2;
                    // while a message box is open they go to the base handler instead.
                    this.roomMap.trySelect(0);
                    this.sendChoice();
                    return true;
                }
                case 2: {
                    this.roomMap.trySelect(1);
                    this.sendChoice();
                    return true;
                }
                case 3: {
                    this.roomMap.trySelect(2);
                    this.sendChoice();
                    return true;
                }
                case 4: {
                    this.roomMap.trySelect(3);
                    this.sendChoice();
                    return true;
                }
            }
        }
        return super.onAction(n);
    }

    public void start() {
        this.roomMap.setFrameVisible(true);
        super.start();
        this.roomMap.updateVisibility();
        // The clock is shown only on screens shorter than the platform threshold, and notifyState
        // hides it under the same test.
        if (Platform.getScreenHeight() < Platform.getThreshold()) {
            this.clock.show();
        }
    }

    public void setState(final int state) {
        super.setState(state);
    }

    private void sendChoice() {
        // Builds screen text 10 with room names filled in for the current slot's selection and
        // shows it in the ticker; nothing is sent to the session.
        final RichText richText = new RichText(ScreenBase.loadScreenText(10));
        InstructionEncoder.replaceAllRoomNames(richText, GameApp2.getInstance().getSession().getCurrentSlot().selected);
        this.ticker.show(richText);
    }

    public void onHide() {
        // The frame is made visible only for the refresh and the ticker update, then hidden again
        // before the base hide runs.
        this.roomMap.setFrameVisible(true);
        this.roomMap.refresh(GameApp2.getInstance().getSession().getCurrentSlot().selected);
        this.sendChoice();
        this.roomMap.setFrameVisible(false);
        super.onHide();
    }

    private void quit() {
        this.roomView.setState(1);
        this.roomView.adjustScroll(5);
        this.setState(4);
    }

    public void notifyState() {
        if (this.roomMap.isAtCurrent() && (this.state != 4)) {
            this.roomView.setState(0);
            this.owner.handleCommand(-13);
        }
        this.roomMap.setFrameVisible(false);
        if (Platform.getScreenHeight() < Platform.getThreshold()) {
            this.clock.hide();
        }
        super.notifyState();
    }

    public boolean isActive() {
        return true;
    }

    public void stop() {
        this.roomMap.refresh();
        super.stop();
    }

    public ChoiceMenu(final BattleScreen battleScreen, final MainScreen mainScreen, final PageView pageView, final SlidingMessage slidingMessage, final BoardView2 roomMap, final PlayerInfoScreen clock, final MenuScreen3 menuScreen) {
        super(battleScreen, mainScreen, pageView, slidingMessage, menuScreen);
        this.roomMap = roomMap;
        this.clock = clock;
        // Command 30 goes to the session as soon as the screen is constructed.
        GameApp2.getInstance().getSession().sendCommand(30);
        this.roomView.setState(9);
    }

    public void reset() {
        super.reset();
        this.clock.refreshValue();
    }
}
