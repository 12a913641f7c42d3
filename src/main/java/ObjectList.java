/*
 * Wraps a Vector of MoveSelector items with starting capacity ten. getItem casts, so a foreign
 * object added directly to the public items fails only when read.
 */
import java.util.Vector;

public final class ObjectList {
    public Vector items;

    private ObjectList(int initialCapacity) {
        this.items = new Vector(initialCapacity);
    }

    public ObjectList() {
        this(10);
    }

    public final int size() {
        return this.items.size();
    }

    public final void clear() {
        this.items.removeAllElements();
    }

    /**
     * An index outside 0 to size minus one throws from Vector.
     */
    public final MoveSelector getItem(int index) {
        return (MoveSelector) this.items.elementAt(index);
    }

    public final void add(MoveSelector item) {
        this.items.addElement(item);
    }
}
