public final class SlotTable {

    public SlotEntry[] slots = null;

    public SlotTable() {
        slots = new SlotEntry[19];
    }

    public final void register(SlotEntry e) {
        slots[e.kind] = e;
    }

    public final SlotEntry getSlot(int kind) {
        return slots[kind];
    }

}
