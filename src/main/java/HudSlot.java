/** The eight dialogue text handles of one player read by ChunkDecoder.readHudCodes. */
public final class HudSlot {
    /**
     * There are eight slots, indexes 0 to 7. Any other index throws.
     */
    public int[] values = new int[8];

    public final void set(int index, int value) {
        values[index] = value;
    }

    public final int valueAt(int index) {
        return values[index];
    }
}
