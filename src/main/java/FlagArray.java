/**
 * Holds twelve boolean flags, all true when constructed, which callers get or set by index, clear
 * to false, or read from and write to a StreamBuffer in the same order from index 0 to 11.
 */
public final class FlagArray {

  /**
   * The index must be 0 to 11, or the array access throws ArrayIndexOutOfBoundsException.
   */
  public final void setFlag(int index, boolean value) {
    flags[index] = value;
  }

  /**
   * Creates the flag array with all 12 flags set.
   */
  public FlagArray() {
    flags = new boolean[12];
    for (int i = 0; i < 12; i++)
      flags[i] = true;
  }

  public final void readFlags(StreamBuffer dis) {
    for (int i = 0; i < 12; i++)
      flags[i] = dis.readBool();
  }

  public final void writeFlags(StreamBuffer dos) {
    for (int i = 0; i < 12; i++)
      dos.writeBool(flags[i]);
  }

  public final void clearFlags() {
    for (int i = 0; i < 12; i++)
      flags[i] = false;
  }

  public final boolean getFlag(int index) {
    return flags[index];
  }

  public boolean[] flags;

}
