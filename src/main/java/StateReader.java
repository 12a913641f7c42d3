/**
 * Reads a serialised object graph from a resource stream in steps tracked by phase. Phase 0 is
 * idle and 1 is started; a stored flag then picks 2 or 3, phase 3 reads the header and moves to 4,
 * phase 4 reads the top-level objects into buffer, and 6 means done. Values refer back to earlier
 * ones by handle, covering the child readers' buffers and this reader's pending list. load either
 * runs process at once or queues this reader on GameContext2's pending queue, and unload undoes
 * either. Boolean, byte, short and int reads each call Counter.increment twice, while the array
 * reads call it once.
 */
public final class StateReader {
    public static boolean gcEnabled;
    public ResourceReader stream;
    public IndexTable indexTable;
    public short flags;
    public byte phase = 0;
    public Object[] buffer;
    public int bufferIndex;
    public int objectCount;
    public Object[] pending;
    public int objectTotal;
    public int readIndex;
    public int version;
    public int childCount;
    public StateReader[] children;

    static {
        // Runs once at class load and turns on the garbage-collection calls around loading.
        FixedMath.zeroValue();
        gcEnabled = true;
    }

    private int readRawInt() {
        return this.stream.readInt();
    }

    private byte readRawByte() {
        return this.stream.readByte();
    }

    // Variable-length short: the low bit of each byte flags that another byte follows.
    private short readPackedShort() {
        byte b0 = this.readByte();
        int v = b0 >> 1;

        // Each byte holds seven value bits in bits 1 to 7, lowest group first, and the sign comes
        // from the last byte through the arithmetic shift.
        if ((b0 & 1) != 0) {
            b0 = this.readByte();
            // The second byte's bits land at positions 7 to 13, so the bytes 0x05 then 0x04 give 2
            // | 2 << 7 = 258.
            v = v & 0x7F | b0 << 6 & ~0x7F;

            if ((b0 & 1) != 0) {
                b0 = this.readByte();
                // The third byte fills bit 14 and up, and the cast keeps the low 16 bits.
                v = v & 0x3FFF | b0 << 13 & ~0x3FFF;
            }
        }

        return (short) v;
    }

    private void allocObjects(int count) {
        this.objectCount = count;
        this.buffer = new Object[this.objectCount];
    }

    public final void setChildCount(int count) {
        this.childCount = count;
        this.children = new StateReader[this.childCount];
    }

    public final void setChild(int index, StateReader child) {
        this.children[index] = child;
    }

    public final Object getObject(int idx) {
        // An index of -1 takes the next object in order, for sequential reads after loading.
        if (idx == -1) {
            idx = this.bufferIndex++;
        }

        return this.buffer[idx];
    }

    public final int getInt(int idx) {
        // The stored object must be an Integer.
        return ((Integer) this.getObject(idx)).intValue();
    }

    public final int readIntValue() {
        return FixedMath.identity(this.readRawInt());
    }

    public final void load(boolean defer) {
        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }

        // Deferred loads run later from the shared queue; otherwise the stream is read now.
        if (defer) {
            TaskQueue.enqueue(this, GameContext2.getInstance().pending);
        } else {
            this.phase = 1;
            this.process();
        }
    }

    public final void unload() {
        // A reader still mid-load is taken off the queue and keeps its buffer, while a finished
        // one drops it.
        if (this.isLoading()) {
            TaskQueue.dequeue(this, GameContext2.getInstance().pending);
            this.phase = 0;
        } else {
            this.buffer = null;
            this.phase = 0;
        }
    }

    public final void beginLoad() {
        this.phase = 1;
    }

    public final void process() {
        final IndexTable indexTable = this.indexTable;
        indexTable.ensureStream();
        final ResourceReader stream = indexTable.stream;

        if (this.phase == 1) {
            // Only a fresh load seeks, to the offset table entry for flags; other phases read from
            // wherever the stream stands.
            stream.seek(indexTable.offsets[this.flags]);
        }

        this.loadFrom(stream);

        if (gcEnabled) {
            Runtime.getRuntime().gc();
        }
    }

    private void loadFrom(ResourceReader stream) {
        this.stream = stream;

        if (this.phase == 1) {
            // The stored flag decides the path: true stops at phase 2 with nothing more read, and
            // false goes on to the header.
            this.phase = (byte) (this.readBoolean() ? 2 : 3);
        }

        int handlerCount = 0;

        if (this.phase == 3) {
            // The per-child shorts are read only to skip past them.
            int childCount = this.readInt();

            for (int i = 0; i < childCount; ++i) {
                this.readShort();
            }

            // handlerCount sizes the top-level buffer, and objectTotal sizes the pending table
            // used for back references.
            handlerCount = this.readInt();
            this.allocObjects(handlerCount);
            this.objectTotal = this.readInt();
            this.pending = new Object[this.objectTotal];
            this.readIndex = 0;
            this.version = 0;
            this.phase = 4;
        }

        if (this.phase == 4) {
            while (this.version < handlerCount) {
                this.buffer[this.version] = this.readObject((byte) 0, true, true);
                ++this.version;
            }

            // The cursor restarts at 0 for getObject(-1), and pending is dropped, so back
            // references resolve only during the load.
            this.bufferIndex = 0;
            this.pending = null;
            this.phase = 6;
        }

        // The stream field is held only while loadFrom runs.
        this.stream = null;
    }

    public final Object readObject(byte type, boolean useType, boolean copy) {
        return this.readValue(type, useType, copy);
    }

    // Handle 0 reads a new value, 1 is null; higher handles index the children's objects, then the pending ones.
    private Object readValue(byte type, boolean useType, boolean copy) {
        short handle = this.readShort();
        if (handle == 1) return null;
        if (handle == 0) return this.readSingleValue(type, useType);
        handle -= 2;

        // Handles walk the children in order, skipping null ones. With children of 3 and 5
        // objects, handle 7 becomes 5, then 2 in the second child; handle 12 becomes 10, then 7,
        // then pending[2].
        for (int i = 0; i < this.childCount; ++i) {
            StateReader child = this.children[i];
            if (child == null) continue;

            if (handle < child.objectCount) {
                return child.buffer[handle];
            }

            handle -= child.objectCount;
        }

        // A handle past every table gives null.
        if (handle < this.objectTotal) {
            return this.pending[handle];
        } else {
            return null;
        }
    }

    private Object readSingleValue(byte type, boolean useType) {
        if (useType) {
            type = this.readByte();
        }

        // The slot is claimed before reading, so values nested inside take later indices; the slot
        // holds null until the read returns.
        int i = this.readIndex++;
        Object[] pending = this.pending;
        Object value = ObjectReader.readValue(this, type);
        pending[i] = value;

        return value;
    }

    public final boolean readBoolean() {
        Counter.increment();
        return this.hasFlag();
    }

    private boolean hasFlag() {
        Counter.increment();
        return readRawByte() != 0;
    }

    public final byte readByte() {
        Counter.increment();
        return this.readByteChecked();
    }

    private byte readByteChecked() {
        Counter.increment();
        return this.readRawByte();
    }

    public final short readShort() {
        Counter.increment();
        return this.readShortChecked();
    }

    private short readShortChecked() {
        Counter.increment();
        return this.readPackedShort();
    }

    public final int readInt() {
        Counter.increment();
        return this.readIntChecked();
    }

    private int readIntChecked() {
        Counter.increment();
        return this.readRawInt();
    }

    public final byte[] readBytes(int count) {
        Counter.increment();
        return this.readRawBytes(count);
    }

    public final short[] readShorts(int count) {
        Counter.increment();
        return this.readRawShorts(count);
    }

    public final int[] readInts(int count) {
        Counter.increment();
        return this.readRawInts(count);
    }

    private byte[] readRawBytes(int count) {
        byte[] bytes = new byte[count];
        this.stream.readBytes(bytes, 0, count);
        return bytes;
    }

    private short[] readRawShorts(int count) {
        short[] shorts = new short[count];

        for (int i = 0; i < count; ++i) {
            shorts[i] = this.readPackedShort();
        }

        return shorts;
    }

    private int[] readRawInts(int count) {
        byte[] data = new byte[count * 4];
        this.stream.readBytes(data, 0, data.length);
        int[] result = new int[count];
        int j = 0;
        // Bytes are read big-endian, four per int, so 00 00 01 02 gives 258. The inner increments
        // advance i, and the loop's ++i then moves past the fourth byte.
        for (int i = 0, j3 = count << 2; i < j3; ++i) {
            result[j] = data[i++] << 24
                    | (data[i++] & 255) << 16
                    | (data[i++] & 255) << 8
                    | (data[i] & 255);
            j++;
        }
        return result;
    }

    public final int readFully(byte[] buffer, int offset, int len) {
        return this.stream.readBytes(buffer, offset, len);
    }

    public static boolean supportsGc() {
        return true;
    }

    public final boolean isLoading() {
        // Any phase other than 0 and 6 counts as loading, including 2, which loadFrom leaves in
        // place.
        return this.phase != 6 && this.phase != 0;
    }

    public final boolean isLoaded() {
        return this.phase == 6;
    }
}
