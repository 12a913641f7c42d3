/**
 * Turn screen that handles key codes 11 and 27 by advancing the active move selector's talk,
 * sending command 28 with its slot where needed and switching state, leaving other keys to the
 * base screen. Each finished turn shows the selector's next move in the message box, and update
 * picks 27 or 11 as setRegion's second argument depending on canAdvance.
 */
public final class TutorialScene extends ScreenBase {
    public final void setState(int state) {
        super.setState(state);
    }

    public final void onHide() {
        RichText rs = new RichText(ScreenBase.loadScreenText(11));
        InstructionEncoder.replaceAllCharacterNames(rs, GameApp2.getInstance().getSession().getCurrentSlot().mode);
        this.ticker.show(rs);
        super.onHide();
    }

    private void restartLevel() {
        GameApp2.getInstance().getSession().getActiveSelector().advanceTalk();
        this.setState(4);
    }

    public final boolean onKey(int code) {
        boolean flag = true;
        PlayerState session = GameApp2.getInstance().getSession();
        // Code 11 advances the talk twice, once here and once in restartLevel, before state 4.
        if (code == 11) {
            session.sendCommandWithArg(28, session.getActiveSelector().getSlot());
            session.getActiveSelector().advanceTalk();
            this.restartLevel();
        } else if (code == 27) {
            session.getActiveSelector().advanceTalk();
            // Phase 1 with health 2 sends command 28 and moves to state 5 instead of finishing the
            // turn.
            if (session.getActiveSelector().getPhase() == 1 && session.getActiveSelector().getHealth() == 2) {
                session.sendCommandWithArg(28, session.getActiveSelector().getSlot());
                this.setState(5);
            } else {
                this.finishTurn();
            }
        } else {
            flag = false;
        }
        // Codes not handled here fall back to the base screen, whose result is returned.
        if (!flag && !super.onKey(code)) {
            return false;
        }
        return true;
    }

    public final boolean hasPendingWork() {
        return false;
    }

    public final boolean isActive() {
        if (!this.roomView.isAtTarget()) {
            return true;
        }
        return false;
    }

    public final void update() {
        PlayerState session = GameApp2.getInstance().getSession();
        if (session.getActiveSelector().canAdvance()) {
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
        this.messageBox.hide();
        super.notifyState();
    }

    public final void halt() {
        super.halt();
    }

    public TutorialScene(BattleScreen owner, MainScreen messageBox, PageView roomView, SlidingMessage ticker,
                         MenuScreen3 menu) {
        super(owner, messageBox, roomView, ticker, menu);
        // Sends command 29 with the active selector's slot as soon as the screen is built.
        GameApp2.getInstance().getSession().sendCommandWithArg(29, GameApp2.getInstance().getSession().getActiveSelector().getSlot());
        this.roomView.adjustScroll(5);
    }

    private void finishTurn() {
        MoveSelector selector = GameApp2.getInstance().getSession().getActiveSelector();
        RichText s = new RichText(selector.pickMove());
        // For kind 1 the label tied to the selector's slot is removed from the move text first.
        if (selector.getKind() == 1) {
            InstructionEncoder.removeLabel(s, selector.getSlot());
        }
        this.messageBox.show(s, 1, selector.getSlot());
        this.update();
    }
}
