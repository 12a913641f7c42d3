/**
 * Ordered set of up to 20 ints under an id, written as the id, a one-byte count and the values;
 * each entry maps to a case text.
 */
public final class BoundedIntList {

    public int id;
    public int size;
    public int[] items = null;

    public BoundedIntList(int id) {
        this.id = id;
        // The capacity is fixed, so callers must keep to at most 20 distinct values.
        int maxSize = 20;
        this.items = new int[maxSize];
        for (int i = 0; i < this.items.length; ++i) {
            this.items[i] = -1;
        }
    }

    private boolean contains(int value) {
        boolean found = false;
        // Only the first size entries are searched; the -1 fill beyond them is never compared.
        for (int i = 0; i < this.size; ++i) {
            if (this.items[i] == value) {
                found = true;
                break;
            }
        }
        return found;
    }

    public final void readFrom(StreamBuffer buffer) {
        this.id = buffer.readInt();
        byte itemCount = buffer.readByte();
        // Adds to whatever is already held without clearing, and duplicates in the stream are
        // dropped.
        for (int i = 0; i < itemCount; ++i) {
            this.add(buffer.readInt());
        }
    }

    public final void writeTo(StreamBuffer buffer) {
        buffer.writeInt(this.id);
        // The byte cast is enough because size never goes above 20.
        buffer.writeByte((byte) this.size);
        for (int i = 0; i < this.size; ++i) {
            buffer.writeInt(this.items[i]);
        }
    }

    public final void clear() {
        this.size = 0;
    }

    public final void add(int value) {
        // Adding 5 twice leaves size at 1.
        if (!this.contains(value)) {
            this.items[this.size++] = value;
        }
    }

    public final RichText getItem(int index) {
        return InstructionEncoder.getCaseText(this.items[index]);
    }
}
