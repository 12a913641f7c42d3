/** A stream of bytes read or written in blocks (DataChunk: one save record). */
public abstract class DataStream {
    // copies len bytes at the current position into dest; returns the count
    public abstract int read(byte[] dest, int len);

    // copies len bytes of src to the current position; returns the count
    public abstract int write(byte[] src, int len);
}
