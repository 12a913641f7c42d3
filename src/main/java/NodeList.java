/**
 * A stack of windows linked through previousWindow: addFirst pushes onto head, removeFirst pops
 * from head, and size counts the entries.
 */
public final class NodeList {
    public BaseWindow head;
    public BaseWindow tail;
    public int size;

    public final void removeFirst() {
        BaseWindow n = head;
        if (n != null) {
            // When only one entry is left, removing it empties both ends.
            if (n == tail) {
                head = null;
                tail = null;
            } else {
                BaseWindow next = n.previousWindow;
                head = next;
                n.previousWindow = null;
            }
            size--;
        }
    }

    public final void addFirst(BaseWindow obj) {
        // An empty list is detected through tail, and the first entry becomes both head and tail.
        if (tail == null) {
            head = obj;
            tail = obj;
        } else {
            obj.previousWindow = head;
            head = obj;
        }
        size++;
    }
}
