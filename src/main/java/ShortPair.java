/**
 * Static helpers treating a two-element short array as a pair, where index 0 holds the first value
 * and index 1 the second.
 */
public final class ShortPair
{
    public ShortPair() { }

    public static short[] create(short s1, short s2) {
        short[] pair = new short[2];
        pair[0] = s1;
        pair[1] = s2;
        return pair;
    }

    public static short getFirst(short[] s) {
        return s[0];
    }

    public static void setFirst(short value, short[] s) {
         s[0] = value;
    }

    public static short getSecond(short[] s) {
        return s[1];
    }

    public static void setSecond(short value, short[] s) {
         s[1] = value;
    }

    public static short[] newPair() {
        short[] s = new short[2];
        return s;
    }

    /**
     * Copies both values of s1 into s2 and returns s2 itself, so s2 must already hold at least two
     * elements.
     */
    public static short[] copyInto(short[] s1, short[] s2) {
        s2[0] = s1[0];
        s2[1] = s1[1];
        return s2;
    }
}
