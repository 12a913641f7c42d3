/**
 * Runs a tutorial script over a fixed byte table, where mode 8 means waiting. update returns to
 * waiting and increments counter. onCommand leaves waiting when a command meets the condition for
 * the current step, storing counter in mode and skipping to the next marker. getModel reads
 * tutorial text for mode, and read and write append counter and mode after the base state in the
 * same order.
 */
public final class StepTable extends ScriptCursor {

    public final RichText getModel() {
        return InstructionEncoder.getTutorialText(mode);
    }

    public final int getSize() {
        return 156;
    }

    public final int getLimit() {
        return 158;
    }

    public final int getStart() {
        return 157;
    }

    public final int valueAt(int idx) {
        return table[idx];
    }

    public final void read(StreamBuffer buffer) {
        super.read(buffer);
        counter = buffer.readByte();
        mode = buffer.readByte();
    }

    public final void write(StreamBuffer buffer) {
        super.write(buffer);
        buffer.writeByte((byte) counter);
        buffer.writeByte((byte) mode);
    }

    public final boolean isActive() {
        if(mode != 8)
            return true;
        else
            return false;
    }

    public final void update() {
        mode = 8;
        counter++;
    }

    public final void onCommand(int commandId, int value, int secondArg) {
        boolean flag = false;

        // A step triggers only while waiting: command 9 with value 1, command 3 at step 6, command
        // 28 always, command 22 with value 9, or command 24 when the table entry at baseIndex is
        // -128.
        if (mode == 8) {
            if (commandId == 9) {
                if(value == 1)
                    flag = true;
            }
            else if (commandId == 3) {
                if(counter == 6) {
                    flag = true;
                }
            }

            else if (commandId == 28) {
                flag = true;
            }


            else if (commandId == 22) {
                if(value == 9)
                    flag = true;
            }


            else if (commandId == 24) {
                if(valueAt(baseIndex) == -128)
                    flag = true;
            }
        }

        if(flag) {
            mode = counter;
            skipToMarker();
        }
    }

    public int counter;
    public int mode = 8;
    public static int table[] = {
        -128, -127, -126, 149, -125, 0, 1, -124, -127, -126, 150, -125, 0, 0,
        -124, -127, -126, 151, -125, 0, 2, -124, -127, -126, 152, -125, 0, 1,
        -124, -127, -126, 153, -125, 0, 0, -124, -127, -126, 154, -125, 0, 3,
        -124, -127, -126, 155, -125, 0, 3, -125, 13, 0, -125, 13, 1, -125, 13,
        2, -124, -123
    };

}
