/*
 * Drives StateReader jobs held in a Vector through ListUtils. enqueue starts loading before
 * adding; runAll processes the head repeatedly, dropping each loaded one.
 */
import java.util.Vector;

public final class TaskQueue {
    public static Vector getQueue() {
        return ListUtils.createList();
    }

    public static void enqueue(StateReader stateSet, Vector queue) {
        stateSet.beginLoad();
        ListUtils.addTo(stateSet, queue);
    }

    public static void dequeue(StateReader stateSet, Vector queue) {
        ListUtils.removeFrom(stateSet, queue);
    }

    public static void runAll(Vector queue) {
        while (!ListUtils.isEmpty(queue)) {
            final StateReader stateSet = ListUtils.getAt(0, queue);
            stateSet.process();
            if (stateSet.isLoaded()) {
                ListUtils.removeFrom(stateSet, queue);
            } else {
                // The unfinished head stays queued, so the next runAll resumes it and later items
                // wait.
                return;
            }
        }
    }
}
