public final class NodeList {
    public BaseWindow head;
    public BaseWindow tail;
    public int size;

    public final void removeFirst() {
        BaseWindow n = head;
        if (n != null) {
            if (n == tail) {
                head = null;
                tail = null;
            } else {
                BaseWindow next = n.parent2;
                head = next;
                n.parent2 = null;
            }
            size--;
        }
    }

    public final void addFirst(BaseWindow obj) {
        if (tail == null) {
            head = obj;
            tail = obj;
        } else {
            obj.parent2 = head;
            head = obj;
        }
        size++;
    }
}
