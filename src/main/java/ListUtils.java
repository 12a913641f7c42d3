/*
 * Static helpers for Vectors of StateReader items: create an empty list that grows by 32 slots,
 * test emptiness, read by index, append and remove.
 */
import java.util.Vector;

public final class ListUtils {

	public static Vector createList() {
		return newVector(0, 32);
	}

	private static Vector newVector(int cap, int delta) {
		return new Vector(cap, delta);
	}

	public static boolean isEmpty(Vector list) {
		return list.isEmpty();
	}

	public static StateReader getAt(int index, Vector list) {
		return (StateReader) list.elementAt(index);
	}

	public static void addTo(StateReader item, Vector list) {
		list.addElement(item);
	}

	public static void removeFrom(StateReader item, Vector list) {
		// Only the first element equal to the item is removed.
		list.removeElement(item);
	}

}
