/**
 * Simple two-slot lock shared by the game thread and all other threads.
 * Same-slot reentrant acquires increment the slot's counter.
 * A new acquire waits while the other slot holds the lock and has not yielded its turn.
 */
public final class ThreadGate {
  public static int[] lockOwners = new int[2];  // one counter per slot
  public static int pendingOwner = 1;

  /**
   * Acquires the lock for the current thread.
   * Reentrant for the same slot. Waits for cross-slot contention until the other slot releases.
   */
  public static synchronized void acquire() {
    Thread currentThread = Thread.currentThread();
    int owner = threadSlot(currentThread);
    if (lockOwners[owner] <= 0) {
      int waitSlot = otherSlot(currentThread);
      // Claims its own slot and hands the turn to the other side before waiting, so each side
      // waits only while the other holds and still has the turn.
      lockOwners[owner] = 1;
      pendingOwner = waitSlot;
      while (lockOwners[waitSlot] > 0 && pendingOwner != owner) {
        try {
          // wait releases the monitor so release can run. There is no notify, so the 10 ms timeout
          // is what rechecks.
          ThreadGate.class.wait(10L);
        } catch (InterruptedException _e) {
          // Interrupts are swallowed and waiting continues.
          continue;
        }
      }
    } else {
      lockOwners[owner]++;
    }
  }

  /**
   * Releases the lock for the current thread, decrementing its slot's counter.
   */
  public static synchronized void release() {
    // An unbalanced release drives the counter below zero; acquire treats that as free.
    lockOwners[threadSlot(Thread.currentThread())]--;
  }

  /**
   * Maps the given thread to its lock slot index.
   */
  private static int threadSlot(Thread thread) {
    // Every thread other than the game thread shares slot 0, so those threads count as reentrant
    // with each other.
    if (thread == clue.instance.gameThread)
      return 1;
    return 0;
  }

  /**
   * Maps the given thread to the slot index of the other side.
   */
  private static int otherSlot(Thread thread) {
    if (thread == clue.instance.gameThread)
      return 0;
    return 1;
  }
}
