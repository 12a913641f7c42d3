public final class PartyScreen2
extends BaseWindow {

    public SlidingMessage menuPanel;
    public MainScreen list;
    public int pressCount = 0;

    public PartyScreen2() {
        super(32, 2785365);
        setFlag(4);
    }

    public final boolean checkOption(int t) {
        boolean state = false;
        if(t == 96) {
            // after two prompts the choice is committed and the key is replaced by a result code
            if(pressCount >= 2) {
                int num = GameApp2.getInstance().getSession().computeKind();
                GameApp2.getInstance().getStateController().view.allocate(InstructionEncoder.getSlotIndex(num));
                GameApp2.getInstance().getStateController().dispatch(7);
                t = -12;
                if(GameApp2.getInstance().getSaveState().options.selected == 5
                        && GameApp2.getInstance().getCounters().isActive()) {
                    t = -35;
                }
            }
            else {
                RichText message = createPromptMessage();
                list.show(message, 6);
                pressCount++;
                state = true;
            }
        }
        else if(t == 100) {
            state = checkOption(effect.getValue());
        }
        if(state == false) {
            return super.checkOption(t);
        }
        return true;
    }

    private RichText createPromptMessage() {
        RichText message = null;
        int kind = GameApp2.getInstance().getSession().computeKind();
        switch(pressCount) {
            case 0:
                int opc;
                if(GameApp2.getInstance().getSession().hasScript()) {
                    opc = GameApp2.getInstance().getSession().script.getStart();
                }
                else if(kind == 6) {
                    opc = 124;
                }
                else {
                    opc = 119 + kind;
                }
                message = InstructionEncoder.getOpcodeG(opc);
                break;
            case 1:
                int matched = -1;
                ChoiceTable slotTable = GameApp2.getInstance().getStateController().view;
                BlockStateTable selection = GameApp2.getInstance().getSaveState().worldState;
                int code = selection.getCode();
                if(slotTable.getSlotCount() - slotTable.getCurrentValue() + InstructionEncoder.getSlotIndex(kind)
                        >= BlockStateTable.mapIndexToOffset(code)) {
                    matched = code;
                }
                message = InstructionEncoder.getOpcodeG(126);
                if(GameApp2.getInstance().getSession().hasScript()) {
                    message = InstructionEncoder.getOpcodeG(GameApp2.getInstance().getSession().script.getLimit());
                }
                else {
                    if(matched != -1) {
                        message = new RichText(InstructionEncoder.getOpcodeG(125));
                        InstructionEncoder.replaceFirst(message, InstructionEncoder.getOpcodeG(17 + matched - 1));
                    }
                    else if(!slotTable.canPlace(selection.computeSize()) && code != -1) {
                        message = InstructionEncoder.buildLoadConstant(BlockStateTable.mapIndexToOffset(code));
                    }
                }
                break;
            default:
                break;
        }
        return message;
    }

    public final void bindView() {
        super.bindView();
        menuPanel = new SlidingMessage(this);
        menuPanel.init();
        list = new MainScreen(this);
        list.init();
    }

    public final void initSlots() {
        super.initSlots();
        menuPanel.loadResources();
        list.loadResources();
    }

    public final void release() {
        menuPanel.dispose();
        menuPanel = null;
        list.dispose();
        list = null;
        super.release();
        GameApp2.getInstance().getSoundPlayer().clear();
    }

    public final boolean isHandleValid() {
        if(super.isHandleValid() && menuPanel.isLoaded() && list.isLoaded()) {
            return true;
        }
        return false;
    }

    public final boolean isHovered(int t) {
        boolean state;
        if(list.active != false && list.keyPressed(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.isHovered(t)) {
            return false;
        }
        return true;
    }

    public final boolean isPressed(int t) {
        boolean state;
        if(list.active != false && list.keyReleased(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.isPressed(t)) {
            return false;
        }
        return true;
    }

    public final boolean isDragging(int t) {
        boolean state;
        if(list.active != false && list.keyRepeated(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.isDragging(t)) {
            return false;
        }
        return true;
    }

    public final void attach2() {
        super.attach2();
        pressCount--;
        if(pressCount == -1) {
            pressCount = 0;
        }
        menuPanel.attach(child);
        list.attach(child);
        list.show(createPromptMessage(), 6);
        pressCount++;
    }

}
