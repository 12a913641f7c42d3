/**
 * Holds two ints in a public two-slot array, which the getters and setters index as first (slot 0)
 * and second (slot 1).
 */
public final class IntPair3 {
    public int[] values = null;

    public IntPair3(){
        // Build up values array
        values = new int[2];

        // Both slots start at -1 until they are set.
        for (int ctr = 0; ctr < values.length; ctr++){
            values[ctr] = -1;
        }
    }

    public final int getFirst() {
        return values[0];
    }

    public final int getSecond() {
        return values[1];
    }

    public final void setSecond(int value) {
        values[1] = value;
    }

    public final void setFirst(int value) {
        values[0] = value;
    }
}
