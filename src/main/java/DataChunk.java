/**
 * Wraps one record-store record as a byte buffer with a cursor, whose first four bytes hold a
 * CRC32 of the bytes after them. Type 0 loads the record on construction and checks that checksum.
 * Types 1 and 2 start empty, sized for the requested length plus the header. On close, any
 * non-zero type stamps the checksum and writes size bytes back to the store.
 */
public final class DataChunk extends DataStream {
    public byte type;
    public int bufferLength;
    public int size;
    public byte[] buf;
    public int cap;
    public byte[] intBytes = new byte[4];
    public RichText rsID;
    public int pos;
    public boolean checksumValid;

    /**
     * cap is still -1 from the constructor, so determineSize asks the store for the record size;
     * when that size is not positive no buffer exists and the chunk is marked invalid without
     * reading.
     */
    private void initialize() {
        int len = determineSize();
        this.bufferLength = len;
        if (len > 0) {
            this.buf = new byte[len];
        }
        if (this.buf == null || this.load() == -1) {
            this.checksumValid = false;
        } else {
            this.checksumValid = this.verifyChecksum();
        }
    }

    /**
     * Recomputes the CRC over bytes headerLen to size and compares it with the big-endian int at
     * offset 0, then leaves the cursor at the payload start; a record no longer than the header is
     * reported invalid.
     */
    private boolean verifyChecksum() {
        boolean validCRC = false;
        if (this.cap > this.headerLen()) {
            int checksum = (int) Crc32Util.computeCrc32(this.buf, this.headerLen(),
                    this.size - this.headerLen());
            this.pos = 0;
            int crc = this.readInt();
            this.pos = this.headerLen();
            if (checksum == crc) {
                validCRC = true;
            }
        }
        return validCRC;
    }

    /**
     * Must run after all writes: it hashes up to size, then overwrites offset 0 through writeInt,
     * which leaves pos at 4 and size unchanged.
     */
    private void writeChecksum() {
        int v = (int) Crc32Util.computeCrc32(this.buf, this.headerLen(),
                this.size - this.headerLen());
        this.pos = 0;
        this.writeInt(v);
    }

    private int load() {
        this.buf = RecordStoreUtil.readRecord(this.rsID);
        if (this.buf == null) {
            return -1;
        }
        this.bufferLength = this.buf.length;
        this.cap = this.bufferLength;
        int res = this.bufferLength;
        this.size = res;
        this.pos = this.headerLen();
        return res;
    }

    private int determineSize() {
        if (this.cap < 0) {
            int st = RecordStoreUtil.getRecordSize(this.rsID);
            if (st > 0) {
                this.cap = st;
            }
        }
        return this.cap;
    }

    private static int headerSize() {
        return 4;
    }

    private final int headerLen() {
        return headerSize();
    }

    /**
     * Callers must keep pos + len within buf, or System.arraycopy throws; writing past size
     * extends both size and cap, so close persists everything written.
     */
    public final int write(byte[] bSrc, int len) {
        System.arraycopy(bSrc, 0, this.buf, this.pos, len);
        this.pos += len;
        if (this.pos > this.size) {
            this.cap = this.size = this.pos;
        }
        return len;
    }

    public final int read(byte[] bDest, int len) {
        System.arraycopy(this.buf, this.pos, bDest, 0, len);
        this.pos += len;
        return len;
    }

    public final void close() {
        if (this.type != 0) {
            this.writeChecksum();
            RecordStoreUtil.writeRecord(this.rsID, this.buf, this.size);
        }
        this.buf = null;
        this.rsID = null;
    }

    /**
     * Big-endian: bytes 0x12 0x34 0x56 0x78 give 0x12345678, and masking with 0xff stops negative
     * bytes from sign-extending.
     */
    public final int readInt() {
        int value = ((this.buf[this.pos] & 0xff) << 24) | ((this.buf[this.pos + 1] & 0xff) << 16) | ((this.buf[this.pos + 2] & 0xff) << 8) |
                (this.buf[this.pos + 3] & 0xff);
        this.pos += 4;
        return value;
    }

    public static boolean verify(RichText id) {
        return RecordStoreUtil.isStoreAvailable(id);
    }

    private DataChunk(RichText id, byte type, int len, boolean create) {
        this.type = type;
        this.cap = -1;
        this.rsID = new RichText(id);
        switch (this.type) {
            case 0: {
                this.initialize();
                return;
            }
            case 1:
            case 2: {
                int headerlen = this.headerLen();
                this.bufferLength = len + headerlen;
                this.buf = new byte[this.bufferLength];
                // cap, pos and size all start past the header, so the first write lands at offset
                // 4.
                this.cap = headerlen;
                this.pos = headerlen;
                this.size = headerlen;
                this.checksumValid = true;
                return;
            }
        }
    }

    public DataChunk(RichText id, byte type, int len) {
        this(id, type, len, true);
    }

    public final void writeInt(int v) {
        this.intBytes[0] = ((byte)((v >> 24) & 0xff));
        this.intBytes[1] = ((byte)((v >> 16) & 0xff));
        this.intBytes[2] = ((byte)((v >> 8) & 0xff));
        this.intBytes[3] = ((byte)(v & 0xff));
        this.write(this.intBytes, 4);
    }
}
