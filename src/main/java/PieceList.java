/*
 * Holds SaveState2 pieces in a Vector with starting capacity 10; get casts each element, so the
 * public items must hold only SaveState2.
 */
import java.util.Vector;

public final class PieceList {

	public Vector items;

	private PieceList(int capacity) {
		items = new Vector(capacity);
	}

	public final void clear() {
		items.removeAllElements();
	}

	public PieceList() {
		this(10);
	}

	public final SaveState2 get(int index) {
		return (SaveState2) items.elementAt(index);
	}

	public final void add(SaveState2 piece) {
		items.addElement(piece);
	}

	public final int size() {
		return items.size();
	}
}
