/**
 * Static helpers for three-int arrays: create packs three values into a new array, and copy
 * returns a new array with the same three values.
 */
public final class IntTriple2 {
    public static int getSecond(int[] triple) {
        return triple[1];
    }

    private static int getThird(int[] triple) {
        return triple[2];
    }

    public static int getFirst(int[] triple) {
        return triple[0];
    }

    public static int[] create(int first, int second, int third) {
        int[] result = new int[3];
        result[0] = first;
        result[1] = second;
        result[2] = third;
        return result;
    }

    /**
     * The argument needs at least three elements, and later changes to either array leave the
     * other as it is.
     */
    public static int[] copy(int[] triple) {
        int[] copy = new int[3];
        copy[0] = getFirst(triple);
        copy[1] = getSecond(triple);
        copy[2] = getThird(triple);
        return copy;
    }
}
