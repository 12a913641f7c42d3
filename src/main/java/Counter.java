/**
 * Keeps one shared static tally, starting at zero, that increment raises by one.
 */
public final class Counter {
    public static int count;

    static {
        count = 0;
    }

    public static void increment() {
        count++;
    }
}
