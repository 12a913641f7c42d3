public final class TutorialScene extends ScreenBase {
    public final void setState(int state) {
        super.setState(state);
    }

    public final void onHide() {
        RichText rs = new RichText(ScreenBase.loadScreenText(11));
        this.encoder.emitLoopWhileJ(rs, GameRegistry.getInstance().getSession().getCurrentSlot().index);
        this.cache.show(rs);
        super.onHide();
    }

    private void restartLevel() {
        GameRegistry.getInstance().getSession().getActiveView().applySpell();
        this.setState(4);
    }

    public final boolean onKey(int code) {
        boolean flag = true;
        PlayerState session = GameRegistry.getInstance().getSession();
        if (code == 11) {
            session.sendCommandWithArg(28, session.getActiveView().getSlot());
            session.getActiveView().applySpell();
            this.restartLevel();
        } else if (code == 27) {
            session.getActiveView().applySpell();
            if (session.getActiveView().getPhase() == 1 && session.getActiveView().getHealth() == 2) {
                session.sendCommandWithArg(28, session.getActiveView().getSlot());
                this.setState(5);
            } else {
                this.finishTurn();
            }
        } else {
            flag = false;
        }
        if (!flag && !super.onKey(code)) {
            return false;
        }
        return true;
    }

    public final boolean hasPendingWork() {
        return false;
    }

    public final boolean isActive() {
        if (!this.timer.isRunning()) {
            return true;
        }
        return false;
    }

    public final void update() {
        PlayerState session = GameRegistry.getInstance().getSession();
        if (session.getActiveView().checkSpell()) {
            this.setRegion(7, 27, 8, -14);
        } else {
            this.setRegion(7, 11, 8, -14);
        }
    }

    public final void doUpdate() {
        super.doUpdate();
        this.finishTurn();
    }

    public final void notifyState() {
        this.view.hide();
        super.notifyState();
    }

    public final void halt() {
        super.halt();
    }

    public TutorialScene(BattleScreen b, MainScreen ls, PageView hv, SlidingMessage nv,
                         MenuScreen3 ma) {
        super(b, ls, hv, nv, ma);
        GameRegistry.getInstance().getSession().sendCommandWithArg(29, GameRegistry.getInstance().getSession().getActiveView().getSlot());
        this.timer.setInterval(5);
    }

    private void finishTurn() {
        ActiveView session = GameRegistry.getInstance().getSession().getActiveView();
        RichText s = new RichText(session.pickMove());
        if (session.getKind() == 1) {
            this.encoder.replaceWithPrefix(s, session.getSlot());
        }
        this.view.show(s, 1, session.getSlot());
        this.update();
    }
}
