/** A first-in first-out queue of event records that holds at most a fixed number of them. */
public final class DataQueue {
    public QuadStat[] items;
    public int head;
    public int size;

    public DataQueue(int capacity) {
        items = new QuadStat[capacity];
    }

    public final boolean isEmpty() {
        return size == 0;
    }

    public final boolean isFull() {
        return size == items.length;
    }

    public final void add(QuadStat item) {
        items[(head + size) % items.length] = item;
        ++size;
    }

    // the oldest record
    public final QuadStat peek() {
        return items[head];
    }

    public final QuadStat poll() {
        QuadStat item = items[head];
        items[head] = null;
        head = (head + 1) % items.length;
        --size;
        return item;
    }

    public final void dispose() {
        items = null;
        size = 0;
    }
}
