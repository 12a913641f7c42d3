public final class BattleScreen2 extends ScreenBase {

    public int slotIds[];
    public TrackScreen panel;
    public PlayerInfoScreen menu2;

    public BattleScreen2(BattleScreen media, MainScreen parent, PageView view, SlidingMessage cache, TrackScreen panel, MenuScreen3 commandList, PlayerInfoScreen menu2) {
        super(media, parent, view, cache, commandList);

        this.slotIds = null;
        this.panel = panel;
        this.menu2 = menu2;

        GameApp2.getInstance().getSession().sendCommandWithArg(7, GameApp2.getInstance().getSession().getActiveSelector().getSlot());

        slotIds = new int[3];
        for (int i = 0; i < 3; i++) {
            slotIds[i] = GameApp2.getInstance().getSession().getActiveSelector().getSlotOrder(i);
        }

        this.timer.setState(8);
    }

    private void updateSlots() {
        panel.setLocked(true);

        for (int i = 0; i < 3; i++) {

            boolean active = GameApp2.getInstance().getSession().getActiveSelector().hasFlag(slotIds[i]);

            panel.setState(i, active ? 0 : 1);
            panel.setMode(i, active ? 0 : 29);
        }
    }

    private void performAction() {
        MoveSelector branchedtalk = GameApp2.getInstance().getSession().getActiveSelector();

        int aux = branchedtalk.getPreviousChoice();

        switch(aux) {
        case 2:
            updateSlots();
            view.hide();
            timer.setState(8);

            panel.setSlots(branchedtalk.selectTarget(0), branchedtalk
                           .selectTarget(mapOption(slotIds[0], false)), branchedtalk
                           .selectTarget(mapOption(slotIds[1], false)), branchedtalk
                           .selectTarget(mapOption(slotIds[2], false)));

            break;

        case 3:
            panel.deactivate();

            RichText model = branchedtalk.selectTarget(mapOption(GameApp2.getInstance().getSession().getActiveSelector().getActiveSlot(), true));

            timer.setState(5);

            view.show(model, 1, branchedtalk.getSlot());

            break;

        case 4:
            panel.deactivate();

            RichText model2 = branchedtalk.selectTarget(6);

            timer.setState(5);

            view.show(model2, 1, branchedtalk.getSlot());

            break;

        case 5:
            panel.deactivate();

            RichText model3 = branchedtalk.selectTarget(7);

            timer.setState(5);

            view.show(model3, 1, branchedtalk.getSlot());

            break;
        }

        update();
    }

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
        MoveSelector branchedtalk = GameApp2.getInstance().getSession().getActiveSelector();

        if(branchedtalk.getPreviousChoice() != 2) {
            branchedtalk.advanceTalk();
            performAction();
        } else {
            int slot = panel.turn;
            int action = slotIds[slot];

            if(branchedtalk.hasFlag(action)) {
                if(countFreeSlots() == 2)
                    action = slotIds[2];
                else if(countFreeSlots() == 1) {
                    slot = 0;
                    for(action = slotIds[slot]; branchedtalk.hasFlag(action); action = slotIds[slot])
                        slot++;
                }
            }

            branchedtalk.setPhase(action);

            panel.setState(slot, 0);
            panel.setMode(slot, 0);
            panel.refresh();

            GameApp2.getInstance().getSession().sendCommand(6);

            menu2.refreshValue();

            branchedtalk.advanceTalk();

            performAction();
        }
    }

    private int countFreeSlots() {
        int result = 3;

        for (int i = 0; i < 3; i++) {
            if (GameApp2.getInstance().getSession().getActiveSelector().hasFlag(slotIds[i])) {
                result--;
            }
        }

        return result;
    }

    public final boolean onAction(int action) {
        if(!panel.handleKey(action) && !super.onAction(action))
            return false;
        else
            return true;
    }


    public final boolean onKey(int key) {
        MoveSelector branchedtalk = GameApp2.getInstance().getSession().getActiveSelector();

        boolean flag = true;

        if(key == 30) {
            branchedtalk.advanceTalk();
            enterMode(4, branchedtalk.getSlot());
        }
        else if(key == 11) {
            if(branchedtalk.getPreviousChoice() == 5)
                branchedtalk.advanceTalk();
            setState(4);
        }
        else if(key == 9) {
            branchedtalk.advanceTalk();
            enterMode(5, branchedtalk.getSlot());
        }
        else if(key == 31) {
            branchedtalk.advanceTalk();
            performAction();
        }
        else if(key == 29)
            confirmSelection();
        else
            flag = false;

        if(!flag && !super.onKey(key))
            return false;
        else
            return true;
    }


    public final void onHide() {
        RichText model = new RichText( ScreenBase.loadScreenText(11));

        InstructionEncoder.replaceAllCharacterNames(model, GameApp2.getInstance().getSession().getActiveSelector().getSlot());

        cache.show(model);

        updateSlots();

        super.onHide();
    }

    public final void update() {
        MoveSelector branchedtalk = GameApp2.getInstance().getSession().getActiveSelector();

        if(branchedtalk.getPreviousChoice() == 3) {
            setRegion(7, 31, 8, -14);
        }
        else if(branchedtalk.getPreviousChoice() == 5 && branchedtalk.canAdvance()) {
            setRegion(7, 9, 8, -14);
        }
        else if(branchedtalk.getPreviousChoice() == 2) {
            setRegion(7, 26, 1, 11);
        } else if(branchedtalk.canAdvance()) {
            setRegion(7, 29, 8, -14);
        } else if(branchedtalk.getPreviousChoice() == 5) {
            setRegion(7, 30, 8, -14);
        } else {
            setRegion(7, 11, 8, -14);
        }
    }

    public final void doUpdate() {
        super.doUpdate();
        performAction();
    }

    public final void notifyState() {
        view.hide();
        panel.deactivate();
        cache.hide();
        slotIds = null;
        super.notifyState();
    }

}
