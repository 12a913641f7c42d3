/**
 * Keeps twelve ints as three four-int slots: 0–3 hold base values, 4–7 hold offsets, and 8–11 hold
 * a snapshot of the base taken at the last report. When direction is nonzero, the getters and
 * encoders return base plus offset, and when it is zero they return the base alone. tick notifies
 * the attached target. After setDirection changes the mode, tick first sends one event with false.
 * It then sends an event with true whenever the base differs from the snapshot or no snapshot
 * exists, and takes a new snapshot. readFrom supplies target, targetId and mode, and tick does
 * nothing until target is set.
 */
public abstract class AnimatedActor extends Target {
    public int[] values = new int[12];
    public byte direction;
    public Target target;
    public int targetId;
    public byte updateFlag;
    /**
     * Zero means the false event for the current mode has not been sent yet; tick sends it once
     * and sets this to 1.
     */
    public byte pending;

    public final void clearUpdateFlag() {
        updateFlag = 0;
    }

    public final void setDirection(boolean forward) {
        boolean expected;
        if (direction == 0) {
            expected = true;
        } else {
            expected = false;
        }
        // Only a real change of mode stores the new value and rearms pending, so repeating the
        // current mode sends no extra false event; for example, with direction 1,
        // setDirection(true) stores 0, and calling it again leaves everything as it is.
        if (forward != expected) {
            int dir;
            if (forward) {
                dir = 0;
            } else {
                dir = 1;
            }
            direction = (byte) dir;
            pending = 0;
        }
    }

    public final void tick() {
        if (target == null) {
            return;
        }
        // The false event goes out before any true event in the same tick.
        if (pending == 0) {
            unregisterTarget();
            pending = 1;
        }
        if (hasChanged()) {
            target.onEvent(targetId, true, this);
            markUpdated();
        }
    }

    public final void unregisterTarget() {
        target.onEvent(targetId, false, this);
    }

    public final boolean hasChanged() {
        // An updateFlag of 0 means no snapshot has been taken since the last clearUpdateFlag, so a
        // report is always due.
        if (updateFlag == 0) {
            return true;
        }
        for (int index = 0; index < 4; index++) {
            if (values[8 + index] != values[index]) {
                return true;
            }
        }
        return false;
    }

    public final void markUpdated() {
        // Snapshotting slot 0 into slot 2 makes hasChanged return false until a base value
        // changes.
        copySlot(8, 0);
        updateFlag = 1;
    }

    public final void setSecondaryValues(int[] source, int count) {
        // A count above 4 writes into the snapshot slot, and a count above 8 throws.
        for (int j = 0; j < count; j++) {
            values[4 + j] = source[j];
        }
    }

    public final void copySlot(int target, int source) {
        for (int offset = 0; offset < 4; offset++) {
            values[target + offset] = values[source + offset];
        }
    }

    public final short[] encodeColors() {
        int[] values = this.values;
        short[] colors = Vec3Util.newVector();
        if (direction != 0) {
            // The narrowing cast keeps the low eight bits of the sum, so 200 plus 100 gives 44
            // before the conversion.
            Vec3Util.setX(Crc32Util.toUnsigned((byte) (values[0] + values[4])), colors);
            Vec3Util.setY(Crc32Util.toUnsigned((byte) (values[1] + values[5])), colors);
            Vec3Util.setZ(Crc32Util.toUnsigned((byte) (values[2] + values[6])), colors);
        } else {
            Vec3Util.setX(Crc32Util.toUnsigned((byte) values[0]), colors);
            Vec3Util.setY(Crc32Util.toUnsigned((byte) values[1]), colors);
            Vec3Util.setZ(Crc32Util.toUnsigned((byte) values[2]), colors);
        }
        return colors;
    }

    public final void decodeColors(short[] colors) {
        int[] values = this.values;
        // Values go into the offset slot, so they only show in the getters while direction is
        // nonzero.
        values[4] = Vec3Util.getX(colors);
        values[5] = Vec3Util.getY(colors);
        values[6] = Vec3Util.getZ(colors);
    }

    public final short[] getBounds() {
        int[] values = this.values;
        if (direction != 0) {
            // Each sum is cut to 16 bits, so 30000 plus 10000 gives -25536.
            return ShortRect.makeRect((short) (values[0] + values[4]), (short) (values[1] + values[5]),
                    (short) (values[2] + values[6]), (short) (values[3] + values[7]));
        }
        return ShortRect.makeRect((short) values[0], (short) values[1], (short) values[2], (short) values[3]);
    }

    public void readFrom(StateReader reader) {
        // Fields are read in this order: target, then targetId, then the mode, which may rearm the
        // false event.
        target = Target.cast(reader.readObject((byte) -1, true, false));
        targetId = reader.readInt();
        setDirection(reader.readBoolean());
    }

    public final short getX() {
        int[] values = this.values;
        if (direction != 0) {
            return (short) (values[0] + values[4]);
        }
        return (short) values[0];
    }

    public final short getY() {
        int[] values = this.values;
        if (direction != 0) {
            return (short) (values[1] + values[5]);
        }
        return (short) values[1];
    }

    public final int getValue() {
        int[] values = this.values;
        if (direction != 0) {
            // Unlike getX, the sum keeps its full int range.
            return values[0] + values[4];
        }
        return values[0];
    }

    public final boolean isOddValue() {
        // Checking the low bit also holds for negative results, since -3 & 1 is 1.
        if ((getValue() & 1) != 0) {
            return true;
        }
        return false;
    }

    public final void setOffset(short x, short y) {
        values[4] = x;
        values[5] = y;
    }

    public final void setOffsets4(short x, short y, short z, short w) {
        int[] values = this.values;
        values[4] = x;
        values[5] = y;
        values[6] = z;
        values[7] = w;
    }

    public abstract void onValue(int index, int value);

    public final void setOffsetFlag(boolean flag) {
        int[] values = this.values;
        int i;
        if (flag) {
            i = 1;
        } else {
            i = 0;
        }
        // Only the first offset is set, so with direction nonzero, getX and getValue add 1 when
        // the flag is true.
        values[4] = i;
    }

    public final void copyValues(int[] dest, int count) {
        // For a count above 4, the additions read from the snapshot slot instead of the offsets.
        for (int i = 0; i < count; i++) {
            dest[i] = values[i];
            if (direction != 0) {
                dest[i] += values[4 + i];
            }
        }
    }
}
