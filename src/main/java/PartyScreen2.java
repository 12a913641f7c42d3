/**
 * Confirmation dialog driven by a count of command-96 presses. attachContent shows the prompt for
 * the current count. Each 96 press below count 2 shows the next prompt in messageBox; at count 2
 * the next press allocates in the state controller's view, dispatches 7 and hands a result code to
 * the superclass. bindView creates the ticker and message box, initSlots loads their resources,
 * isHandleValid waits for both, and release disposes them. While messageBox is active it gets the
 * first chance at key presses, releases and repeats.
 */
public final class PartyScreen2
extends BaseWindow {

    public SlidingMessage ticker;
    public MainScreen messageBox;
    public int pressCount = 0;

    public PartyScreen2() {
        super(32, 2785365);
        setFlag(4);
    }

    /**
     * Command 100 is replayed as the value the left soft key holds. At count 2, t becomes -12, or
     * -35 when the save's selected option is 5 and the counters are active, and that code reaches
     * the superclass in place of 96.
     */
    public final boolean handleCommand(int t) {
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
                messageBox.show(message, 6);
                pressCount++;
                state = true;
            }
        }
        else if(t == 100) {
            state = handleCommand(leftSoftKey.getValue());
        }
        if(state == false) {
            return super.handleCommand(t);
        }
        return true;
    }

    /**
     * Count 0 picks the script's start text, 124 for kind 6, or otherwise 119+kind (kind 2 gives
     * 121). Count 1 uses the script's limit text when a script is present. Otherwise it uses text
     * 125 with an argument when a code matched, or a points-needed text when the selection does
     * not fit and the code is not -1, or text 126. Any other count returns null.
     */
    private RichText createPromptMessage() {
        RichText message = null;
        int kind = GameApp2.getInstance().getSession().computeKind();
        switch(pressCount) {
            case 0:
                int promptTextId;
                if(GameApp2.getInstance().getSession().hasScript()) {
                    promptTextId = GameApp2.getInstance().getSession().script.getStart();
                }
                else if(kind == 6) {
                    promptTextId = 124;
                }
                else {
                    promptTextId = 119 + kind;
                }
                message = InstructionEncoder.getMainText(promptTextId);
                break;
            case 1:
                int matched = -1;
                ChoiceTable slotTable = GameApp2.getInstance().getStateController().view;
                BlockStateTable selection = GameApp2.getInstance().getSaveState().worldState;
                int code = selection.getCode();
                // The code matches when slotCount − currentValue + getSlotIndex(kind) reaches
                // pointsToUnlock(code); for example 10 − 7 + 2 = 5 meets a requirement of 5.
                if(slotTable.getSlotCount() - slotTable.getCurrentValue() + InstructionEncoder.getSlotIndex(kind)
                        >= BlockStateTable.pointsToUnlock(code)) {
                    matched = code;
                }
                message = InstructionEncoder.getMainText(126);
                if(GameApp2.getInstance().getSession().hasScript()) {
                    message = InstructionEncoder.getMainText(GameApp2.getInstance().getSession().script.getLimit());
                }
                else {
                    if(matched != -1) {
                        message = new RichText(InstructionEncoder.getMainText(125));
                        // The argument text is 17 + matched − 1, so code 1 uses text 17.
                        InstructionEncoder.replaceArgument(message, InstructionEncoder.getMainText(17 + matched - 1));
                    }
                    else if(!slotTable.canPlace(selection.computeSize()) && code != -1) {
                        message = InstructionEncoder.buildPointsNeededText(BlockStateTable.pointsToUnlock(code));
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
        ticker = new SlidingMessage(this);
        ticker.init();
        messageBox = new MainScreen(this);
        messageBox.init();
    }

    public final void initSlots() {
        super.initSlots();
        ticker.loadResources();
        messageBox.loadResources();
    }

    /**
     * Both helpers are disposed and nulled before the superclass release, then the sound player is
     * cleared.
     */
    public final void release() {
        ticker.dispose();
        ticker = null;
        messageBox.dispose();
        messageBox = null;
        super.release();
        GameApp2.getInstance().getSoundPlayer().clear();
    }

    public final boolean isHandleValid() {
        if(super.isHandleValid() && ticker.isLoaded() && messageBox.isLoaded()) {
            return true;
        }
        return false;
    }

    /**
     * A key press goes to the message box only while it is active; if the box does not consume it,
     * the superclass handles it. The release and repeat handlers below follow the same rule.
     */
    public final boolean onKeyPressed(int t) {
        boolean state;
        if(messageBox.active != false && messageBox.keyPressed(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.onKeyPressed(t)) {
            return false;
        }
        return true;
    }

    public final boolean onKeyReleased(int t) {
        boolean state;
        if(messageBox.active != false && messageBox.keyReleased(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.onKeyReleased(t)) {
            return false;
        }
        return true;
    }

    public final boolean onKeyRepeated(int t) {
        boolean state;
        if(messageBox.active != false && messageBox.keyRepeated(t)) {
            state = true;
        }
        else {
            state = false;
        }
        if(state == false && !super.onKeyRepeated(t)) {
            return false;
        }
        return true;
    }

    /**
     * pressCount is decremented, then incremented again after the prompt is shown, so re-attaching
     * shows the last prompt again instead of advancing. From 0 the count is clamped at 0, the
     * first prompt is shown and the count ends at 1.
     */
    public final void attachContent() {
        super.attachContent();
        pressCount--;
        if(pressCount == -1) {
            pressCount = 0;
        }
        ticker.attach(child);
        messageBox.attach(child);
        messageBox.show(createPromptMessage(), 6);
        pressCount++;
    }

}
