/**
 * Tests whether any masked bit is set, and extracts a bit field by masking then shifting right
 * with zero fill: extractBits(0xF0, 0xF0, 4) gives 15.
 */
public final class BitUtils {

    public static boolean hasFlag(int flags, int mask) {
        if((flags & mask) != 0) {
            return true;
        }
        return false;
    }

    public static int extractBits(int value, int mask, int shift) {
        return unsignedShift(value & mask, shift);
    }

    private static int unsignedShift(int value, int shift) {
        return value >>> shift;
    }

}
