/*
 * Typed wrapper storing PendingItem entries in a Vector, offering indexed reads, appends, size and
 * clear.
 */
import java.util.Vector;

public final class ElementList {

	private ElementList(int capacity) {
		items = new Vector(capacity);
	}

	public Vector items;

	public final void clear() {
		items.removeAllElements();
	}

	public final PendingItem get(int index) {
		return (PendingItem) items.elementAt(index);
	}

	public final void add(PendingItem i1) {
		items.addElement(i1);
	}

	public ElementList() {
		// Starts with room for ten entries.
		this(10);
	}

	public final int size() {
		return items.size();
	}

}
