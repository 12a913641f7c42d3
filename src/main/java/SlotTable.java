/**
 * Stores each ArrayHolder in a 19-slot array at its type index; a later same-type holder replaces
 * the earlier one, and empty slots read null.
 */
public final class SlotTable {

    public ArrayHolder[] slots = null;

    public SlotTable() {
        slots = new ArrayHolder[19];
    }

    public final void register(ArrayHolder e) {
        slots[e.type] = e;
    }

    public final ArrayHolder getSlot(int kind) {
        return slots[kind];
    }

}
