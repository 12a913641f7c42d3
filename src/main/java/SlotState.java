/**
 * Tracks three slots, each in state 4 (reset) or 5 (active), along with four slot values that
 * start at -1, a random permutation of 0 to 2 read through getOrder, and several int fields. read
 * and write pass mode, counter, the choice, target and slot fields and the three slot states
 * through a StreamBuffer as single bytes in one fixed order, so the two must stay in step.
 * slotValues, selected and order are not stored. After clear the arrays are null, and any method
 * that indexes them throws a NullPointerException.
 */
public final class SlotState {
    public int activeSlot;
    public int[] slotValues;
    public int[] slotStates;
    public int selected;
    public int turnCount;
    public int pendingSlot;
    public int lastTarget;
    public int mode;
    public int lastChoice;
    public int previousChoice;
    public int counter;
    public int[] order;

    public SlotState() {
        slotStates = null;
        order = null;
        slotValues = null;
        selected = -1;
        mode = 0;
        counter = 0;
        lastChoice = -1;
        previousChoice = -1;
        lastTarget = -1;
        activeSlot = -1;
        turnCount = -1;
        pendingSlot = -1;
        // Both arrays must exist before resetStates and shuffleOrder run, because those methods
        // index them.
        slotStates = new int[3];
        order = new int[3];
        resetStates();
        shuffleOrder();
        slotValues = new int[4];
        int i = 0;
        while (i < slotValues.length) {
            slotValues[i] = -1;
            i++;
        }
    }

    /**
     * activeSlot is assigned before the array is indexed, so a t outside 0 to 2 leaves it set and
     * then throws. Other slots keep state 5 until resetStates runs.
     */
    public final void activateSlot(int t) {
        activeSlot = t;
        slotStates[activeSlot] = 5;
    }

    public final void resetStates() {
        for (int i = 0; i < 3; i++) {
            slotStates[i] = 4;
        }
        activeSlot = -1;
    }

    public final boolean isActive(int t) {
        if (slotStates[t] == 5) {
            return true;
        }
        return false;
    }

    public final int getSlotValue(int slotIndex) {
        return slotValues[slotIndex];
    }

    public final void setSlotValue(int value, int slotIndex) {
        slotValues[slotIndex] = value;
    }

    public final void read(StreamBuffer i) {
        mode = i.readByte();
        counter = i.readByte();
        lastChoice = i.readByte();
        previousChoice = i.readByte();
        lastTarget = i.readByte();
        activeSlot = i.readByte();
        turnCount = i.readByte();
        pendingSlot = i.readByte();
        for (int t = 0; t < 3; t++) {
            slotStates[t] = i.readByte();
        }
    }

    public final void write(StreamBuffer i) {
        // Each value is narrowed to a byte, so values outside -128 to 127 lose their upper bits.
        i.writeByte((byte) mode);
        i.writeByte((byte) counter);
        i.writeByte((byte) lastChoice);
        i.writeByte((byte) previousChoice);
        i.writeByte((byte) lastTarget);
        i.writeByte((byte) activeSlot);
        i.writeByte((byte) turnCount);
        i.writeByte((byte) pendingSlot);
        for (int t = 0; t < 3; t++) {
            i.writeByte((byte) slotStates[t]);
        }
    }

    public final int getOrder(int t) {
        return order[t];
    }

    private void shuffleOrder() {
        for (int i = 0; i < 3; i++) {
            order[i] = i;
        }
        shuffle(order);
    }

    private static void shuffle(int[] array) {
        for (int i = 0; i < 3; i++) {
            int tmp = array[i];
            int t2 = IntMath.nextRandom() % 3;
            array[i] = array[t2];
            array[t2] = tmp;
        }
    }

    public final void clear() {
        slotStates = null;
        order = null;
        slotValues = null;
    }
}
