/**
 * Tracks which of 12 entries is current and a stored choice for each entry, backed by a
 * BlockStateTable of group bits and a StatBlock of per-entry values. load and save share one
 * layout: one byte for current, then twelve bytes of choices. load derives selected from
 * choices[current]. allocate and initSlots raise StatBlock values and reset bit groups, while
 * nextChoice cycles the stored choice of the current entry.
 */
public final class ChoiceTable {

    public BlockStateTable bits;
    public int choices[];
    public int current;
    public int selected;
    public StatBlock grid;

    public ChoiceTable(BlockStateTable bits, StatBlock grid) {
        choices = null;
        this.bits = bits;
        this.grid = grid;
        current = -1;
        selected = -1;
        choices = new int[12];
        for(int i = 0; i < choices.length; i++)
            choices[i] = -1;
    }

    public final void clear() {
        current = -1;
        selected = -1;
    }

    public final void commit() {
        // An unset current of -1 defaults to entry 2, and the selection is always cleared.
        current = current != -1 ? current : 2;
        selected = -1;
    }

    public final void reset() {
        clearSelection();
    }

    public final void load(StreamBuffer buffer) {
        current = buffer.readByte();
        for(int i = 0; i < 12; i++)
            choices[i] = buffer.readByte();

        // selected is restored from the stored choice of the current entry, or set to -1 when no
        // entry is current.
        if(current != -1)
            selected = choices[current];
        else
            selected = -1;
    }

    public final boolean isCurrentSet() {
        if(bits.get(current) == 1)
            return true;
        else
            return false;
    }

    public final int setCurrent(int current) {
        // Values outside 0 to 11 are ignored, and the returned index is the one now held.
        if(current >= 0 && current < 12)
            this.current = current;
        return this.current;
    }

    public final int getSlotCount() {
        return grid.sumValues();
    }

    public final int getCurrentValue() {
        return grid.getValue(current);
    }

    public final int allocate(int cost) {
        // Raises the current entry's value to at least cost. Once the total of all values reaches
        // the unlock points of the group from bits.getCode(), that group is reset and its id
        // returned; otherwise the result is -1.
        grid.setValueAtLeast(current, cost);
        int minId = bits.getCode();
        int minCost = BlockStateTable.pointsToUnlock(minId);
        if(grid.sumValues() >= minCost) {
            bits.resetGroup(minId);
            return minId;
        }
        else
            return -1;
    }

    public final int getCurrentBit() {
        return BlockStateTable.groupOf(current);
    }

    /*
     * Returns false when an entry of the given group has no value and is not
     * the current one, or is the current one while its slot index is zero.
     */
    public final boolean canPlace(int index)
    {
        for(int i = 0; i < 12; i++)
        {
            if(index == BlockStateTable.groupOf(i))
            {
                int j = GameApp2.getInstance().getSession().computeKind();
                if(grid.getValue(i) == 0 && i != current || i == current && InstructionEncoder.getSlotIndex(j) == 0)
                    return false;
            }
        }
        return true;
    }

    private void clearSelection() {
        current = -1;
        selected = -1;
    }

    public final void initSlots(int count) {
        // The first count entries get a value of at least 4. Groups are then reset by walking
        // nextGroup from 0 up to the group of count, stopping early if nextGroup returns -1.
        for(int i = 0; i < count; i++)
            grid.setValueAtLeast(i, 4);

        int j = 0;
        for(int k = BlockStateTable.groupOf(count); j <= k && j != -1; j = BlockStateTable
                .nextGroup(j))
            bits.resetGroup(j);
    }

    public final void save(StreamBuffer buf) {
        buf.writeByte((byte) current);
        for(int i = 0; i < 12; i++)
            buf.writeByte((byte) choices[i]);
    }

    public final int nextChoice() {
        // Entries 0 and 1 always get choice 0. For other entries a new pick happens only while
        // selected is -1, and the stored choice advances by one modulo 3; for example, stored 2
        // gives 0, and an entry never chosen starts at 0. An existing selection is returned
        // unchanged.
        if(current == 0 || current == 1) {
            selected = 0;
            choices[current] = selected;
        } else if(selected == -1) {
            if(choices[current] == -1) {
                selected = 0;
            } else {
                selected = choices[current] + 1;
                if(selected >= 3)
                    selected = 0;
            }
            choices[current] = selected;
        }
        return selected;
    }

    public final void releaseChoices() {
        choices = null;
    }

}
