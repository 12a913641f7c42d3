/** The seven codes of one section read by ChunkDecoder.readCodes (slots it skips stay 0). */
public final class TileCell {
    public int[] values = new int[7];

    public final void set(int index, int value) {
        values[index] = value;
    }

    public final int valueAt(int index) {
        return values[index];
    }
}
