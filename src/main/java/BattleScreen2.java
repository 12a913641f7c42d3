/**
 * Drives a three-slot selection screen over the session's active MoveSelector. The constructor
 * copies the selector's three slot ids into slotIds. Key input advances the selector's talk and
 * calls performAction, which branches on the selector's previous choice: it either fills the
 * TrackScreen panel with option targets or shows one target in the message box. update then picks
 * the screen region from the same previous choice. updateSlots, confirmSelection and
 * countFreeSlots all read slotIds, which halt and notifyState set to null.
 */
public final class BattleScreen2 extends ScreenBase {

    public int slotIds[];
    public TrackScreen panel;
    public PlayerInfoScreen clock;

    public BattleScreen2(BattleScreen owner, MainScreen messageBox, PageView roomView, SlidingMessage ticker, TrackScreen panel, MenuScreen3 commandList, PlayerInfoScreen clock) {
        super(owner, messageBox, roomView, ticker, commandList);

        this.slotIds = null;
        this.panel = panel;
        this.clock = clock;

        // Command 7 is sent for the selector's current slot before the slot order is read below.
        GameApp2.getInstance().getSession().sendCommandWithArg(7, GameApp2.getInstance().getSession().getActiveSelector().getSlot());

        // slotIds[i] holds the selector's slot order for position i, and panel row i uses the same
        // index throughout.
        slotIds = new int[3];
        for (int i = 0; i < 3; i++) {
            slotIds[i] = GameApp2.getInstance().getSession().getActiveSelector().getSlotOrder(i);
        }

        this.roomView.setState(8);
    }

    private void updateSlots() {
        panel.setLocked(true);

        for (int i = 0; i < 3; i++) {

            // A slot whose id is already flagged on the selector is drawn with state 0 and mode 0,
            // and any other gets state 1 and mode 29.
            boolean active = GameApp2.getInstance().getSession().getActiveSelector().hasFlag(slotIds[i]);

            panel.setState(i, active ? 0 : 1);
            panel.setMode(i, active ? 0 : 29);
        }
    }

    private void performAction() {
        MoveSelector activeSelector = GameApp2.getInstance().getSession().getActiveSelector();

        int aux = activeSelector.getPreviousChoice();

        // Choice 2 rebuilds the panel from the three slot ids, while choices 3, 4 and 5 close the
        // panel and show a single target in the message box. Any other value only refreshes the
        // region.
        switch(aux) {
        case 2:
            updateSlots();
            messageBox.hide();
            roomView.setState(8);

            // The first entry is target 0, then each slot id is mapped with selected=false; for
            // example slot ids {1,0,2} give targets 0, 3, 1 and 5.
            panel.setSlots(activeSelector.selectTarget(0), activeSelector
                           .selectTarget(mapOption(slotIds[0], false)), activeSelector
                           .selectTarget(mapOption(slotIds[1], false)), activeSelector
                           .selectTarget(mapOption(slotIds[2], false)));

            break;

        case 3:
            panel.deactivate();

            // The active slot is mapped with selected=true, so category 0 gives target 2, category
            // 1 gives 4 and everything else gives 0.
            RichText model = activeSelector.selectTarget(mapOption(GameApp2.getInstance().getSession().getActiveSelector().getActiveSlot(), true));

            roomView.setState(5);

            messageBox.show(model, 1, activeSelector.getSlot());

            break;

        case 4:
            panel.deactivate();

            RichText model2 = activeSelector.selectTarget(6);

            roomView.setState(5);

            messageBox.show(model2, 1, activeSelector.getSlot());

            break;

        case 5:
            panel.deactivate();

            RichText model3 = activeSelector.selectTarget(7);

            roomView.setState(5);

            messageBox.show(model3, 1, activeSelector.getSlot());

            break;
        }

        update();
    }

    /**
     * Category 0 maps to 1 or 2 and category 1 to 3 or 4. Category 2 maps to 5 only when not
     * selected, and every other case, including category 2 selected, maps to 0.
     */
    private static int mapOption(int category, boolean selected) {
        if(category == 0) {
            if(selected)
                return 2;
            else
                return 1;
        }
        if(category == 1) {
            if(selected)
                return 4;
            else
                return 3;
        }
        return category != 2 || selected ? 0 : 5;
    }

    private void enterMode(int action, int newSlot) {
        GameApp2.getInstance().getSession().sendCommandWithArg(5, newSlot);
        setState(action);
    }

    public final void halt() {
        slotIds = null;
        super.halt();
    }

    private void confirmSelection() {
        MoveSelector activeSelector = GameApp2.getInstance().getSession().getActiveSelector();

        // Outside choice 2 a confirm only advances the talk and redisplays. Inside it, the
        // highlighted panel row is committed.
        if(activeSelector.getPreviousChoice() != 2) {
            activeSelector.advanceTalk();
            performAction();
        } else {
            int slot = panel.turn;
            int action = slotIds[slot];

            // If the highlighted slot is already flagged, another id is substituted. Example: ids
            // {a,b,c} with a and b flagged leave one free slot, so the scan steps through slots 0
            // and 1 and stops at 2 with action c; the loop ends because exactly one id is
            // unflagged.
            if(activeSelector.hasFlag(action)) {
                if(countFreeSlots() == 2)
                    action = slotIds[2];
                else if(countFreeSlots() == 1) {
                    slot = 0;
                    for(action = slotIds[slot]; activeSelector.hasFlag(action); action = slotIds[slot])
                        slot++;
                }
            }

            // The chosen id becomes the selector phase, and that panel row is marked as taken
            // before command 6 is sent and the clock is redrawn.
            activeSelector.setPhase(action);

            panel.setState(slot, 0);
            panel.setMode(slot, 0);
            panel.refresh();

            GameApp2.getInstance().getSession().sendCommand(6);

            clock.refreshValue();

            activeSelector.advanceTalk();

            performAction();
        }
    }

    private int countFreeSlots() {
        // Starts at 3 and subtracts one for each slot id already flagged, so a repeated id counts
        // once per occurrence.
        int result = 3;

        for (int i = 0; i < 3; i++) {
            if (GameApp2.getInstance().getSession().getActiveSelector().hasFlag(slotIds[i])) {
                result--;
            }
        }

        return result;
    }

    public final boolean onAction(int action) {
        // The panel gets the action first, and the base screen sees it only if the panel does not
        // consume it.
        if(!panel.handleKey(action) && !super.onAction(action))
            return false;
        else
            return true;
    }


    public final boolean onKey(int key) {
        MoveSelector activeSelector = GameApp2.getInstance().getSession().getActiveSelector();

        boolean flag = true;

        // Keys 30 and 9 advance the talk, send command 5 with the current slot and switch to state
        // 4 or 5. Key 11 advances only when the previous choice is 5, key 31 redisplays and key 29
        // confirms.
        if(key == 30) {
            activeSelector.advanceTalk();
            enterMode(4, activeSelector.getSlot());
        }
        else if(key == 11) {
            if(activeSelector.getPreviousChoice() == 5)
                activeSelector.advanceTalk();
            setState(4);
        }
        else if(key == 9) {
            activeSelector.advanceTalk();
            enterMode(5, activeSelector.getSlot());
        }
        else if(key == 31) {
            activeSelector.advanceTalk();
            performAction();
        }
        else if(key == 29)
            confirmSelection();
        else
            flag = false;

        // Keys not matched above fall through to the base screen.
        if(!flag && !super.onKey(key))
            return false;
        else
            return true;
    }


    public final void onHide() {
        // The ticker shows screen text 11 with character names filled in for the active slot.
        RichText model = new RichText( ScreenBase.loadScreenText(11));

        InstructionEncoder.replaceAllCharacterNames(model, GameApp2.getInstance().getSession().getActiveSelector().getSlot());

        ticker.show(model);

        updateSlots();

        super.onHide();
    }

    public final void update() {
        MoveSelector activeSelector = GameApp2.getInstance().getSession().getActiveSelector();

        // The order of tests matters, because choice 5 with canAdvance is matched before choice 2
        // and before the general canAdvance branch. For example, choice 5 that can advance gives
        // 9, choice 1 that can advance gives 29, and choice 5 that cannot advance gives 30.
        if(activeSelector.getPreviousChoice() == 3) {
            setRegion(7, 31, 8, -14);
        }
        else if(activeSelector.getPreviousChoice() == 5 && activeSelector.canAdvance()) {
            setRegion(7, 9, 8, -14);
        }
        else if(activeSelector.getPreviousChoice() == 2) {
            setRegion(7, 26, 1, 11);
        } else if(activeSelector.canAdvance()) {
            setRegion(7, 29, 8, -14);
        } else if(activeSelector.getPreviousChoice() == 5) {
            setRegion(7, 30, 8, -14);
        } else {
            setRegion(7, 11, 8, -14);
        }
    }

    public final void doUpdate() {
        super.doUpdate();
        // performAction runs after the base update so the panel or message box follows the
        // selector's current choice.
        performAction();
    }

    public final void notifyState() {
        messageBox.hide();
        panel.deactivate();
        ticker.hide();
        // slotIds is dropped here, so the slot methods need it set again before they run.
        slotIds = null;
        super.notifyState();
    }

}
