public final class PartyScreen2
extends BaseScreen {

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
                int num = GameContext.getInstance().getSession().computeKind();
                GameContext.getInstance().getScores().choices.allocate(MessageBuilder.getSlotIndex(num));
                GameContext.getInstance().getScores().setCurrent(7);
                t = -12;
                if(GameContext.getInstance().getPanel().getActiveView() == 5
                        && GameContext.getInstance().getCounters().isFull()) {
                    t = -35;
                }
            }
            else {
                Message message = createPromptMessage();
                list.loadContent(message, 6);
                pressCount++;
                state = true;
            }
        }
        else if(t == 100) {
            state = checkOption(Input.readKey());
        }
        if(state == false) {
            return super.checkOption(t);
        }
        return true;
    }

    private Message createPromptMessage() {
        Message message = null;
        int kind = GameContext.getInstance().getSession().computeKind();
        switch(pressCount) {
            case 0:
                int opc;
                if(GameContext.getInstance().getSession().hasScript()) {
                    opc = GameContext.getInstance().getSession().script.nextCode();
                }
                else if(kind == 6) {
                    opc = 124;
                }
                else {
                    opc = 119 + kind;
                }
                message = MessageBuilder.getMessage(opc);
                break;
            case 1:
                int matched = -1;
                ChoiceTable slotTable = GameContext.getInstance().getScores().choices;
                Selection selection = GameContext.getInstance().getPanel().selection;
                int code = selection.getCode();
                if(slotTable.getSlotCount() - slotTable.getCurrentValue() + MessageBuilder.getSlotIndex(kind)
                        >= Selection.mapIndexToOffset(code)) {
                    matched = code;
                }
                message = MessageBuilder.getMessage(126);
                if(GameContext.getInstance().getSession().hasScript()) {
                    message = MessageBuilder.getMessage(GameContext.getInstance().getSession().script.lastCode());
                }
                else {
                    if(matched != -1) {
                        message = new Message(MessageBuilder.getMessage(125));
                        MessageBuilder.appendArgument(message, MessageBuilder.getText(17 + matched - 1));
                    }
                    else if(!slotTable.canPlace(selection.computeSize()) && code != -1) {
                        message = MessageBuilder.buildLoadConstant(Selection.mapIndexToOffset(code));
                    }
                }
                break;
            default:
                break;
        }
        return message;
    }

    public final void create() {
        super.create();
        menuPanel = new SlidingMessage(this);
        menuPanel.init();
        list = new MainScreen(this);
        list.init();
    }

    public final void loadResources() {
        super.loadResources();
        menuPanel.loadResources();
        list.loadResources();
    }

    public final void dispose() {
        menuPanel.dispose();
        menuPanel = null;
        list.dispose();
        list = null;
        super.dispose();
        GameContext.getInstance().getWorld().clear();
    }

    public final boolean isReady() {
        if(super.isReady() && menuPanel.isReady() && list.isReady()) {
            return true;
        }
        return false;
    }

    public final boolean keyPressed(int t) {
        boolean state;
        if(list.visible != false && list.keyPressed(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.keyPressed(t)) {
            return false;
        }
        return true;
    }

    public final boolean keyReleased(int t) {
        boolean state;
        if(list.visible != false && list.keyReleased(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.keyReleased(t)) {
            return false;
        }
        return true;
    }

    public final boolean keyRepeated(int t) {
        boolean state;
        if(list.visible != false && list.keyRepeated(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.keyRepeated(t)) {
            return false;
        }
        return true;
    }

    public final void layout() {
        super.layout();
        pressCount--;
        if(pressCount == -1) {
            pressCount = 0;
        }
        menuPanel.layout(content);
        list.layout(content);
        list.loadContent(createPromptMessage(), 6);
        pressCount++;
    }

}
