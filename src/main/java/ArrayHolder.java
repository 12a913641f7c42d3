/** A cheat code: the key sequence (values, length) and then digitCount digits, read as a number; type is its slot in the SlotTable. */
public class ArrayHolder {

  /**
   * Marks this holder as applied.
   *
   * @param number the number typed after the code
   */
  public void applyCode(int number) {
    applied = true;
  }

  /**
   * Clears the applied mark.
   */
  public void cancelCode() {
    applied = false;
  }

  /** Creates a code with no key sequence yet. */
  public ArrayHolder() {
    type = 19;
    values = null;
  }

  /**
   * Copies only the first length entries, so values must hold at least that many; later changes to
   * the caller's array do not reach this holder.
   */
  public final void setValues(int type, int values[], int length, int digitCount) {
    this.type = type;
    this.values = new int[length];
    this.length = length;
    this.digitCount = digitCount;
    for (int i = 0; i < length; i++)
      this.values[i] = values[i];

  }

  public int type;
  public int digitCount;
  public int values[];
  public int length;
  public boolean applied;
}
