/**
 * Tutorial script cursor that moves through numbered steps as matching commands arrive. onCommand
 * acts only while phase is 10. When the command and step match and any extra session check passes,
 * phase takes the step number and skipToMarker is called. update then resets phase to 10 and moves
 * to the next step, calling skipToMarker again first when phase was 0. step and phase are saved
 * after the superclass data as one byte each, and getModel picks tutorial text by phase.
 */
public final class TutorialStep
extends ScriptCursor {

    /**
     * Fixed 114-entry table filled once by the static initializer and read only through valueAt.
     */
    public static int[] codeTable;

    static {
        int[] tbl = new int[114];
        tbl[0] = -128;
        tbl[1] = -127;
        tbl[2] = -126;
        tbl[3] = 169;
        tbl[4] = -124;
        tbl[5] = -127;
        tbl[6] = -126;
        tbl[7] = 169;
        tbl[8] = -125;
        tbl[9] = 10;
        tbl[10] = 0;
        tbl[11] = -124;
        tbl[12] = -127;
        tbl[13] = -126;
        tbl[14] = 170;
        tbl[15] = -125;
        tbl[16] = 10;
        tbl[17] = 0;
        tbl[18] = -124;
        tbl[19] = -127;
        tbl[20] = -126;
        tbl[21] = 171;
        tbl[22] = -125;
        tbl[23] = 10;
        tbl[24] = 0;
        tbl[25] = -125;
        tbl[26] = 10;
        tbl[27] = 2;
        tbl[28] = -124;
        tbl[29] = -127;
        tbl[30] = -126;
        tbl[31] = 172;
        tbl[32] = -125;
        tbl[33] = 10;
        tbl[34] = 0;
        tbl[35] = -125;
        tbl[36] = 10;
        tbl[37] = 2;
        tbl[38] = -124;
        tbl[39] = -127;
        tbl[40] = -126;
        tbl[41] = 173;
        tbl[42] = -125;
        tbl[43] = 10;
        tbl[44] = 0;
        tbl[45] = -125;
        tbl[46] = 10;
        tbl[47] = 2;
        tbl[48] = -124;
        tbl[49] = -127;
        tbl[50] = -126;
        tbl[51] = 174;
        tbl[52] = -125;
        tbl[53] = 10;
        tbl[54] = 0;
        tbl[55] = -125;
        tbl[56] = 10;
        tbl[57] = 2;
        tbl[58] = -124;
        tbl[59] = -127;
        tbl[60] = -126;
        tbl[61] = 175;
        tbl[62] = -125;
        tbl[63] = 10;
        tbl[64] = 0;
        tbl[65] = -125;
        tbl[66] = 10;
        tbl[67] = 1;
        tbl[68] = -125;
        tbl[69] = 10;
        tbl[70] = 2;
        tbl[71] = -124;
        tbl[72] = -127;
        tbl[73] = -126;
        tbl[74] = 176;
        tbl[75] = -125;
        tbl[76] = 0;
        tbl[77] = 3;
        tbl[78] = -125;
        tbl[79] = 10;
        tbl[80] = 0;
        tbl[81] = -125;
        tbl[82] = 10;
        tbl[83] = 1;
        tbl[84] = -125;
        tbl[85] = 10;
        tbl[86] = 2;
        tbl[87] = -124;
        tbl[88] = -127;
        tbl[89] = -126;
        tbl[90] = 177;
        tbl[91] = -125;
        tbl[92] = 0;
        tbl[93] = 3;
        tbl[94] = -125;
        tbl[95] = 13;
        tbl[96] = 0;
        tbl[97] = -125;
        tbl[98] = 13;
        tbl[99] = 1;
        tbl[100] = -125;
        tbl[101] = 13;
        tbl[102] = 2;
        tbl[103] = -125;
        tbl[104] = 10;
        tbl[105] = 0;
        tbl[106] = -125;
        tbl[107] = 10;
        tbl[108] = 1;
        tbl[109] = -125;
        tbl[110] = 10;
        tbl[111] = 2;
        tbl[112] = -124;
        tbl[113] = -123;
        codeTable = tbl;
    }

    public int step;
    // 10 means no step is waiting for its trigger
    public int phase = 10;

    public final int getSize() {
        return 178;
    }

    /**
     * Triggers: command 8 at step 1, 27 at step 3, 11 at step 7 and 3 at step 8. Command 32 counts
     * at steps 2, 5 and 6 only when that step's slot check holds. Command 34 counts at step 4 with
     * b 6 and c 0. Command 24 counts at any step when valueAt(baseIndex) is -128, after the
     * session is refreshed.
     */
    public final void onCommand(int a, int b, int c) {
        boolean adv = false;
        if(phase == 10) {
            if(a == 8) {
                if(step == 1) {
                    adv = true;
                }
            }
            else if(a == 3) {
                if(step == 8) {
                    adv = true;
                }
            }
            else if(a == 11) {
                if(step == 7) {
                    adv = true;
                }
            }
            else if(a == 32) {
                if(step == 2) {
                    if(isLilacInKitchen()) {
                        adv = true;
                    }
                }
                else if(step == 5) {
                    if(isPipeInLibrary()) {
                        adv = true;
                        // If slot 1's x is 1, it is rewritten with 6 and its current y.
                        clearRoseFromLibrary();
                    }
                }
                else if(step == 6) {
                    if(isRoseInLibrary()) {
                        adv = true;
                    }
                }
            }
            else if(a == 24) {
                if(valueAt(baseIndex) == -128) {
                    GameApp2.getInstance().getSession().refresh();
                    adv =true;
                }
            }
            else if(a == 27) {
                if(step == 3) {
                    adv = true;
                }
            }
            else if(a == 34) {
                if(step == 4
                        && b == 6 && c == 0) {
                    adv = true;
                    // If slot 1's y is 6, it is rewritten with its current x and 9.
                    clearPipeFromLibrary();
                }
            }
        }
        // Storing the step in phase makes isActive true and blocks further triggers until update
        // resets it.
        if(adv == true) {
            phase = step;
            skipToMarker();
        }
    }

    /**
     * The field order must match write: superclass data first, then step, then phase.
     */
    public final void read(StreamBuffer in) {
        super.read(in);
        step = in.readByte();
        phase = in.readByte();
    }

    public final void write(StreamBuffer out) {
        super.write(out);
        out.writeByte((byte) step);
        out.writeByte((byte) phase);
    }

    public final boolean isActive() {
        if(phase != 10) {
            return true;
        }
        return false;
    }

    public final void update() {
        if(phase == 0) {
            skipToMarker();
        }
        phase = 10;
        step++;
    }

    public final int valueAt(int idx) {
        return codeTable[idx];
    }

    /**
     * True when session.getSlotX(2, 0) is 3; the next two helpers test slot 1's y against 6 and
     * its x against 1.
     */
    private static boolean isLilacInKitchen() {
        if(GameApp2.getInstance().getSession().getSlotX(2, 0) == 3) {
            return true;
        }
        return false;
    }

    private static boolean isPipeInLibrary() {
        if(GameApp2.getInstance().getSession().getSlotY(1, 0) == 6) {
            return true;
        }
        return false;
    }

    private static boolean isRoseInLibrary() {
        if(GameApp2.getInstance().getSession().getSlotX(1, 0) == 1) {
            return true;
        }
        return false;
    }

    private void clearPipeFromLibrary() {
        if(isPipeInLibrary()) {
            PlayerState sess = GameApp2.getInstance().getSession();
            sess.setSlot(1, sess.getSlotX(1, 0), 9);
        }
    }

    private void clearRoseFromLibrary() {
        if(isRoseInLibrary()) {
            PlayerState sess = GameApp2.getInstance().getSession();
            sess.setSlot(1, 6, sess.getSlotY(1, 0));
        }
    }

    /**
     * The text depends on phase, so while no step is waiting it is the text for phase 10.
     */
    public final RichText getModel() {
        return InstructionEncoder.getTutorial2Text(phase);
    }

    public final int getLimit() {
        return 180;
    }

    public final int getStart() {
        return 179;
    }

}
