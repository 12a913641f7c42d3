/*
 * Thin static wrappers around java.util.Vector holding Target elements; loadFrom fills a vector
 * from a StateReader, and newVector creates an empty one.
 */
import java.util.Vector;

public final class VectorUtils {
    private static void clearVector(Vector vector) {
        vector.removeAllElements();
    }

    public static int size(Vector vector) {
        return vector.size();
    }

    public static void replaceAt(Target target, int index, Vector vector) {
        vector.setElementAt(target, index);
    }

    public static void append(Target target, Vector vector) {
        vector.addElement(target);
    }

    public static void removeAt(int index, Vector vector) {
        vector.removeElementAt(index);
    }

    private static void reserve(int capacity, Vector vector) {
        vector.ensureCapacity(capacity);
    }

    private static Vector createVector(int initialCapacity, int increment) {
        return new Vector<>(initialCapacity, increment);
    }

    public static void loadFrom(StateReader reader, Vector vector) {
        // The count is read first, and then the vector is emptied and sized before exactly that
        // many objects are read and appended, so any previous contents are replaced.
        int count = reader.readInt();
        clearVector(vector);
        reserve(count, vector);
        for (int j = 0; j < count; j++) {
            append(Target.cast(reader.readObject((byte) -1, true, false)), vector);
        }
    }

    public static int initialSize() {
        return 0;
    }

    public static Vector newVector() {
        // Starts with capacity 0 and grows by 32 elements at a time.
        return createVector(0, 32);
    }

    public static int indexOf(Target target, Vector vector) {
        return vector.indexOf(target);
    }

    public static Target elementAt(int index, Vector vector) {
        // The cast throws ClassCastException if an element that is not a Target was stored.
        return (Target) vector.elementAt(index);
    }
}
