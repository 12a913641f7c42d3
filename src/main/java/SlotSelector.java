/**
 * Holds seven use counters and a selected index, where index 6 stays at -1 and stands for no
 * choice. Each hook selects one fixed slot, but only while that slot's counter is positive. update
 * spends one use of the selection and clears it, and readSlots/writeSlots store all eight values
 * as bytes in the same order.
 */
public final class SlotSelector extends KeyScene {
    public int[] slots = null;
    public int selected = 6;

    public SlotSelector() {
        slots = new int[7];
        for (int i = 0; i < slots.length; i++) {
            slots[i] = -1;
        }
        resetSlots();
    }

    public final void onConfirm() {
        selectSlot(5);
    }

    public final void onCancel() {
        selectSlot(4);
    }

    public final void onLeft() {
        selectSlot(2);
    }

    public final void onRight() {
        selectSlot(1);
    }

    public final void onUp() {
        selectSlot(3);
    }

    public final void onDown() {
        selectSlot(0);
    }

    private void resetSlots() {
        slots[0] = 1;
        slots[1] = 1;
        slots[2] = 1;
        slots[3] = 1;
        slots[4] = 1;
        slots[5] = 1;
        slots[6] = -1;
        selected = 6;
    }

    // Index 6 means no slot is selected.
    private void selectSlot(int index) {
        // From reset every counter from 0 to 5 is 1, so confirm selects 5. After update that
        // counter is 0, and a later confirm falls back to 6.
        if (slots[index] > 0) {
            selected = index;
        } else {
            selected = 6;
        }
    }

    public final void readSlots(StreamBuffer buf) {
        for (int i = 0; i < 7; i++) {
            slots[i] = buf.readByte();
        }
        selected = buf.readByte();
    }

    public final void writeSlots(StreamBuffer buf) {
        for (int i = 0; i < 7; i++) {
            buf.writeByte((byte) slots[i]);
        }
        buf.writeByte((byte) selected);
    }

    public final int getState() {
        return 1;
    }

    public final boolean isActive() {
        boolean flag = false;
        if (selected != 6) {
            if (GameApp2.getInstance().getSaveState().paused) {
                flag = true;
            }
        }
        return flag;
    }

    public final void update() {
        // With nothing selected, this reads slot 6, whose -1 is left unchanged.
        if (slots[selected] > 0) {
            slots[selected]--;
        }
        selected = 6;
    }

    public final RichText getModel() {
        return InstructionEncoder.getScreenTip(selected, slots[selected]);
    }
}
