/**
 * Returns current minus target truncated to short, halved by arithmetic shift when axis is 1, and
 * zero when axis is 0.
 */
public final class StepDelta {
    public static short computeOffset(byte axis, short current, short target) {
        short offset = 0;
        if (axis != 0) {
            offset = (short)(current - target);
            if (axis == 1) {
                offset = (short)(offset >> 1);
            }
        }
        return offset;
    }
}
