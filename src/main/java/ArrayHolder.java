public class ArrayHolder {

  /**
   * Marks this holder as suspended.
   *
   * @param source suspend source id
   */
  public void suspend(int source) {
    suspended = true;
  }

  /**
   * Clears the suspended mark.
   */
  public void resume() {
    suspended = false;
  }

  /** Creates an ArrayHolder with default state. */
  public ArrayHolder() {
    type = 19;
    values = null;
  }

  public final void setValues(int type, int values[], int length, int offset) {
    this.type = type;
    this.values = new int[length];
    this.length = length;
    this.offset = offset;
    for (int i = 0; i < length; i++)
      this.values[i] = values[i];

  }

  public int type;
  public int offset;
  public int values[];
  public int length;
  public boolean suspended;
}
