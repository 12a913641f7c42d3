/**
 * Shows a list of twelve slots backed by a ChoiceTable and opens a message box with the points
 * needed to unlock the chosen slot. The message box is created in bindView, loads its resources in
 * initSlots, is attached in attachContent and disposed in release, so these must run in that
 * order. Key presses, releases and repeats reach the message box first and the base menu only if
 * it declines them. handleCommand turns command 55 into the message, 39 into closing it, and 41 to
 * 52 into selecting slots 0 to 11.
 */
public final class SlotMenuScreen extends MenuScreen2 {
    public MainScreen messageBox;
    public ChoiceTable slotModel;

    public final boolean handleCommand(int i) {
        boolean handled = false;
        if (i == 55) {
            confirmSelection();
            handled = true;
        } else if (i == 39) {
            cancelSelection();
            handled = true;
        } else {
            int slot = keyToSlot(i);
            if (slot != -1) {
                this.slotModel.setCurrent(slot);
                if (!this.slotModel.isCurrentSet()) {
                    GameApp2.getInstance().getStateController().dispatch(2);
                    // For a slot that is not set, a state change is dispatched and the command
                    // handed to the base class becomes 4 instead of the slot key.
                    i = 4;
                }
                handled = true;
            }
        }
        // super.handleCommand runs first, so the base class sees every command, even one already
        // handled here.
        if (super.handleCommand(i) || handled) {
            return true;
        }
        return false;
    }

    public final void onItemEvent(Widget widget, int i, int i2) {
        super.onItemEvent(widget, i, i2);
        // After the base class handles the event, choosing the first item moves the overlay next
        // to it.
        if (this.list.selectedIndex == 0) {
            showIntro();
        }
    }

    public final void bindView() {
        super.bindView();
        this.messageBox = new MainScreen(this);
        this.messageBox.init();
    }

    public final void initSlots() {
        super.initSlots();
        this.messageBox.loadResources();
    }

    public final void release() {
        this.messageBox.dispose();
        this.messageBox = null;
        super.release();
    }

    public final boolean isHandleValid() {
        // Valid only when the message box has loaded and the base screen is valid too.
        if (this.messageBox.isLoaded() && super.isHandleValid()) {
            return true;
        }
        return false;
    }

    public final boolean acceptsKey(int i) {
        if (i == 1) {
            // Key 1 is accepted only while the menu controller has something pending.
            return GameApp2.getInstance().getMenuController().hasPending();
        }
        return super.acceptsKey(i);
    }

    @Override
    public final void onPrepare() {
        GameApp2.getInstance().getMenuController().runAction(0);
        GameApp2.getInstance().getMenuController().runAction(1);
    }

    public final boolean onKeyPressed(int i) {
        // Short-circuit order lets the message box consume a key before the base menu sees it.
        if (!this.messageBox.keyPressed(i) && !super.onKeyPressed(i)) {
            return false;
        }
        return true;
    }

    public final boolean onKeyReleased(int i) {
        if (!this.messageBox.keyReleased(i) && !super.onKeyReleased(i)) {
            return false;
        }
        return true;
    }

    public final boolean onKeyRepeated(int i) {
        if (!this.messageBox.keyRepeated(i) && !super.onKeyRepeated(i)) {
            return false;
        }
        return true;
    }

    public SlotMenuScreen(ChoiceTable model) {
        super(28, 2588751);
        this.slotModel = model;
        setFlag(2);
    }

    public final void attachContent() {
        super.attachContent();
        // refreshSlots needs the list that the base attachContent sets up, so it runs after that
        // call.
        refreshSlots();
        this.list.bringToFront();
        this.messageBox.attach(this.child);
    }

    /**
     * Maps commands 41 to 52 onto slots 0 to 11, for example 47 to 6; anything else gives -1.
     */
    private static int keyToSlot(int i) {
        switch (i) {
            case 41:
                return 0;
            case 42:
                return 1;
            case 43:
                return 2;
            case 44:
                return 3;
            case 45:
                return 4;
            case 46:
                return 5;
            case 47:
                return 6;
            case 48:
                return 7;
            case 49:
                return 8;
            case 50:
                return 9;
            case 51:
                return 10;
            case 52:
                return 11;
            default:
                return -1;
        }
    }

    private void refreshSlots() {
        int unset;
        // The saved index becomes the first slot with the smallest value below 4; with values 3,
        // 1, 1 it is the first 1, because the comparison is strict. If no value is below 4,
        // savedIndex keeps its earlier value.
        int lowest = 4;
        for (int i = 0; i < 12; i++) {
            this.slotModel.setCurrent(i);
            if (!this.slotModel.isCurrentSet()) {
                unset = 1;
            } else {
                unset = 0;
            }
            ToggleItem item = this.list.getToggle(i);
            if (unset != 0) {
                Group marks = (Group) item.childAt(4);
                int f = this.slotModel.getCurrentValue();
                if (f < lowest) {
                    this.savedIndex = i;
                    lowest = f;
                }
                // Shows the first f marks, one for each unit of the slot's value.
                for (int k = 0; k < f; k++) {
                    marks.childAt(k).setVisible(true);
                }
            } else {
                TextBlock text = (TextBlock) item.childAt(3);
                RichText label = new RichText(RichText.cast(data.getObject(6)).chars);
                // The label gets the number i - 1 appended, so slot 5 shows 4.
                label.concatInPlace(new RichText(i - 2 + 1));
                text.setText(label);
                // 55 is the same code handleCommand treats as confirm.
                item.value = 55;
                BattleAnimator.dispatchMove(item);
            }
        }
        this.list.selectWithoutFocus(this.savedIndex);
        this.list.refresh();
    }

    private void showIntro() {
        ToggleItem item = this.list.getToggle(0);
        // The cached slot is released right after reading the overlay; the overlay sits 21 units
        // below the first item's top.
        Slot slot = ModelCache.fetch(65538);
        Group overlay = Group.castGroup(slot.entity.getObject(22));
        overlay.setPosition(overlay.left, (short) (item.top + 21));
        ModelCache.release(slot);
        UiUtil.updateEdgeFlags(item, overlay);
    }

    private void confirmSelection() {
        focus();
        setLabels(7, 39, 1, 39);
        RichText label = new RichText(RichText.cast(data.getObject(5)));
        this.slotModel.setCurrent(this.list.selectedIndex);
        // Number tags in the message are replaced with the points required for the selected slot's
        // bit.
        InstructionEncoder.replaceAllNumberTags(label, BlockStateTable.pointsToUnlock(this.slotModel.getCurrentBit()));
        this.messageBox.show(label, 0);
        this.messageBox.redraw();
    }

    private void cancelSelection() {
        this.messageBox.hide();
        // Restores the labels changed by confirmSelection before focus returns to the selected
        // item.
        setLabels(7, -1, 1, 54);
        this.list.getToggle(this.list.selectedIndex).focus();
    }
}
