public final class ChoiceMenu extends ScreenBase {
    public BoardView2 profile;
    public PlayerInfoScreen selector;

    public boolean hasPendingWork() {
        return true;
    }

    public boolean onKey(int n) {
        boolean b = true;
        switch (n) {
            case 37: {
                if (this.profile.isAtCurrent()) {
                    GameApp2.getInstance().getSession().dispatchCommand(31, GameApp2.getInstance().getSession().getCurrentSlot().selected, this.profile.selectedTile);
                    GameApp2.getInstance().getSession().sendCommandWithArg(9, this.profile.selectedTile);
                    GameApp2.getInstance().getSession().sendCommand(12);
                    this.reset();
                    break;
                }
                if (GameApp2.getInstance().getSession().getCurrentSlot().selected == this.profile.selectedTile) {
                    this.quit();
                    break;
                }
                final RichText opcodeG = InstructionEncoder.getOpcodeG(140);
                this.view.show(opcodeG, 3, 6, 2);
                this.setRegion(7, 38, 8, -14);
                break;
            }
            case 38: {
                this.view.hide();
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
        return b || super.onKey(n);
    }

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
        if (!this.view.active) {
            switch (n) {
                case 1: {
                    this.profile.trySelect(0);
                    this.sendChoice();
                    return true;
                }
                case 2: {
                    this.profile.trySelect(1);
                    this.sendChoice();
                    return true;
                }
                case 3: {
                    this.profile.trySelect(2);
                    this.sendChoice();
                    return true;
                }
                case 4: {
                    this.profile.trySelect(3);
                    this.sendChoice();
                    return true;
                }
            }
        }
        return super.onAction(n);
    }

    public void start() {
        this.profile.setFrameVisible(true);
        super.start();
        this.profile.updateVisibility();
        if (Platform.getScreenHeight() < Platform.getThreshold()) {
            this.selector.show();
        }
    }

    public void setState(final int state) {
        super.setState(state);
    }

    private void sendChoice() {
        final RichText richText = new RichText(ScreenBase.loadScreenText(10));
        InstructionEncoder.emitLoopWhileI(richText, GameApp2.getInstance().getSession().getCurrentSlot().selected);
        this.cache.show(richText);
    }

    public void onHide() {
        this.profile.setFrameVisible(true);
        this.profile.refresh(GameApp2.getInstance().getSession().getCurrentSlot().selected);
        this.sendChoice();
        this.profile.setFrameVisible(false);
        super.onHide();
    }

    private void quit() {
        this.timer.setState(1);
        this.timer.adjustScroll(5);
        this.setState(4);
    }

    public void notifyState() {
        if (this.profile.isAtCurrent() && (this.state != 4)) {
            this.timer.setState(0);
            this.painter.checkOption(-13);
        }
        this.profile.setFrameVisible(false);
        if (Platform.getScreenHeight() < Platform.getThreshold()) {
            this.selector.hide();
        }
        super.notifyState();
    }

    public boolean isActive() {
        return true;
    }

    public void stop() {
        this.profile.refresh();
        super.stop();
    }

    public ChoiceMenu(final BattleScreen battleScreen, final MainScreen mainScreen, final PageView pageView, final SlidingMessage slidingMessage, final BoardView2 profile, final PlayerInfoScreen selector, final MenuScreen3 menuScreen) {
        super(battleScreen, mainScreen, pageView, slidingMessage, menuScreen);
        this.profile = profile;
        this.selector = selector;
        GameApp2.getInstance().getSession().sendCommand(30);
        this.timer.setState(9);
    }

    public void reset() {
        super.reset();
        this.selector.refreshValue();
    }
}
