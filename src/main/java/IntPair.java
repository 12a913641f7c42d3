/**
 * Holds two ints that start at -1 and are read from or written to a StreamBuffer as one byte each,
 * low first.
 */
public final class IntPair {

    public IntPair() {
        low = -1;
        high = -1;
    }

    public final void read(StreamBuffer buffer) {
        low = buffer.readByte();
        high = buffer.readByte();
    }

    public final void write(StreamBuffer buffer) {
        // The byte casts keep only the low 8 bits, so a value of 300 is written as 44.
        buffer.writeByte((byte) low);
        buffer.writeByte((byte) high);
    }

    public int low;
    public int high;
}
