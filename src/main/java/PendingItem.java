/**
 * Holds a case handle with a kind code and a flag. resolve fetches the case text and, when
 * releaseOnRead is set, records a note with -1 for that handle. Only kindCode and isFlagged are
 * saved and loaded.
 */
public final class PendingItem {
    public boolean isFlagged;
    public int handle;
    public int kindCode;
    public boolean releaseOnRead;

    public PendingItem() {
        this.kindCode = -1;
        this.handle = -1;
    }

    public final RichText resolve() {
        final RichText h = InstructionEncoder.getCaseText(this.handle);
        if (this.releaseOnRead) {
            InstructionEncoder.addNote(-1, this.handle);
        }
        return h;
    }

    public final void readState(StreamBuffer buffer) {
        this.kindCode = buffer.readByte();
        this.isFlagged = buffer.readBool();
    }

    public final void writeState(StreamBuffer buffer) {
        buffer.writeByte((byte) this.kindCode);
        buffer.writeBool(this.isFlagged);
    }
}
