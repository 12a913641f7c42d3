/**
 * Short-valued rectangles in x, y, width, height order: makeRect packs one into an array that the
 * getters read by index, while intersects and contains take two rectangles as eight values, s1 to
 * s4 for the first and s5 to s8 for the second.
 */
public final class ShortRect
{
    public ShortRect() { }

    public static short[] makeRect(short s1, short s2, short s3, short s4) {
        short[] rect = new short[4];
        rect[0] = s1;
        rect[1] = s2;
        rect[2] = s3;
        rect[3] = s4;
        return rect;
    }

    /**
     * Touching edges count as apart: a rectangle at x 0 with width 10 against one at x 10 gives 10
     * <= 10, so false.
     */
    public static boolean intersects(short s1, short s2, short s3, short s4, short s5, short s6, short s7, short s8) {
        if ((short) s5 + s7 <= (short) s1) {
            return false;
        }
        if ((short) s6 + s8 <= (short) s2) {
            return false;
        }
        if ((short) s1 + s3 <= (short) s5) {
            return false;
        }
        if ((short) s2 + s4 <= (short) s6) {
            return false;
        }
        return true;
    }

    /**
     * End coordinates are inclusive, x + width - 1, narrowed to short: 0,0,10,10 holds 2,2,8,8
     * since 9 <= 9, but not a width of 9, as 10 > 9.
     */
    public static boolean contains(short s1, short s2, short s3, short s4, short s5, short s6, short s7, short s8) {
        if ((short) s5 < (short) s1) {
            return false;
        }
        if ((short) s6 < (short) s2) {
            return false;
        }
        if ((short) ((short) (s5 + s7) - 1) > (short) ((short) (s1 + s3) - 1)) {
            return false;
        }
        if ((short) ((short) (s6 + s8) - 1) > (short) ((short) (s2 + s4) - 1)) {
            return false;
        }
        return true;
    }

    public static short getX(short[] s) {
        return s[0];
    }

    public static short getY(short[] s) {
        return s[1];
    }

    public static short getWidth(short[] s) {
        return s[2];
    }

    public static short getHeight(short[] s) {
        return s[3];
    }
}
