/**
 * Saves and loads a fixed number of StreamBuffer entries to a named DataChunk, laid out as a
 * header int, a revision int, then each entry in order. sync(0) reads and any other direction
 * writes. A write happens only when some entry is dirty, and a read only when the store verifies.
 * The revision goes up by one on each write.
 */
public final class SaveSlot {
    public RichText name;
    public int count;
    public StreamBuffer[] entries = null;
    public int revision;

    private int computeSize() {
        // Eight bytes cover the header and revision ints, and each entry's own size is added to
        // them.
        int totalSize = 8;

        for (int i = 0; i < this.count; ++i) {
            totalSize += this.entries[i].totalSize();
        }

        return totalSize;
    }

    public SaveSlot(RichText displayName, StreamBuffer[] buffers, int count) {
        this.name = new RichText(displayName);
        this.count = count;
        this.entries = buffers;
    }

    public final void setName(RichText value) {
        this.name.append(value);
    }

    public final boolean sync(int direction) {
        boolean success;

        if (direction == 0) {
            success = this.tryRead();
        } else {
            success = this.tryWrite();
        }

        return success;
    }

    public final StreamBuffer getEntry(int idx) {
        final StreamBuffer buffer = this.entries[idx];
        // The position is reset so that each caller reads from the start.
        buffer.resetPosition();
        return buffer;
    }

    private void readEntries(DataChunk storage) {
        // Entries are reset first, so a bad checksum or header leaves them reset and the revision
        // unchanged.
        this.resetEntries();
        if (storage.checksumValid && storage.readInt() == 808243200) {
            this.revision = storage.readInt();

            for (int i = 0; i < this.count; ++i) {
                this.entries[i].load(storage);
            }
        }
    }

    private void writeEntries(DataChunk storage) {
        storage.writeInt(808243200);
        // The increment comes first, so a slot at revision 4 writes 5.
        storage.writeInt(++this.revision);

        for (int i = 0; i < this.count; ++i) {
            this.entries[i].save(storage);
        }
    }

    public final void resetEntries() {
        for (int i = 0; i < this.count; ++i) {
            this.entries[i].setFlag(false);
        }
    }

    private boolean anyDirty() {
        for (int i = 0; i < count; i++) {
            if (entries[i].dirty) {
                return true;
            }
        }
        return false;
    }

    private boolean tryRead() {
        if (DataChunk.verify(this.name)) {
            // The mode byte is 0 here and 1 in tryWrite.
            final DataChunk storage = new DataChunk(this.name, (byte) 0, this.computeSize());
            this.readEntries(storage);
            storage.close();
        }

        // Returns true whether or not anything was read.
        return true;
    }

    private boolean tryWrite() {
        if (this.anyDirty()) {
            final DataChunk storage = new DataChunk(this.name, (byte) 1, this.computeSize());
            this.writeEntries(storage);
            storage.close();
        }

        return true;
    }
}
