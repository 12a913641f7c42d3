/**
 * Holds four int slots, each -1 until set, reached through per-slot accessors and copied to or
 * from a StreamBuffer as one byte per slot in slot order.
 */
public final class QuadStat {
    public int[] values = null;

    public final void clearValues() {
        int i = 0;
        for (i = 0; i < values.length; ++i) {
            // -1 marks a slot that has not been set.
            values[i] = -1;
        }
    }

    public QuadStat() {
        values = new int[4];
        clearValues();
    }

    public final int getLast() {
        return values[3];
    }

    public final void setLast(int f) {
        values[3] = f;
    }

    public final void setFirst(int f) {
        values[0] = f;
    }

    public final void release() {
        // After this, every accessor, clearValues and the stream methods throw
        // NullPointerException.
        values = null;
    }

    public final int getSecond() {
        return values[1];
    }

    public final void setSecond(int v) {
        values[1] = v;
    }

    public final int getThird() {
        return values[2];
    }

    public final void setThird(int v) {
        values[2] = v;
    }

    public static QuadStat[] createArray(int itemCount) {
        QuadStat[] items = new QuadStat[itemCount];
        for (int i = 0; i < itemCount; ++i) {
            QuadStat hs = new QuadStat();
            items[i] = hs;
        }
        return items;
    }

    public final int getFirst() {
        return values[0];
    }

    public final void readValues(StreamBuffer buf) {
        for (int i = 0; i < 4; ++i) {
            // Slots are filled in the order 0 to 3, the same order writeValues writes them.
            int val = buf.readByte();
            values[i] = val;
        }
    }

    public final void writeValues(StreamBuffer buf) {
        for (int i = 0; i < 4; ++i) {
            // The cast keeps only the low eight bits, so a slot holding 300 is written as 44.
            buf.writeByte((byte) values[i]);
        }
    }
}
