/*
 * Keeps an ordered list of BoundedIntList items in a raw Vector, with starting room for ten, to
 * append to, read by position and empty.
 */
import java.util.Vector;

public final class ItemList2 {
    public Vector items;

    private ItemList2(int capacity) {
        items = new Vector(capacity);
    }

    public final void clearItems() {
        items.removeAllElements();
    }

    public ItemList2() {
        this(10);
    }

    public final BoundedIntList getItem(int index) {
        // The cast means any other object put into the public Vector throws here.
        return (BoundedIntList) items.elementAt(index);
    }

    public final void addItem(BoundedIntList item) {
        items.addElement(item);
    }

    public final int count() {
        return items.size();
    }
}
