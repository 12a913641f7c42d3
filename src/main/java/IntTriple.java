/**
 * Stores three ints, each starting at -1, in a small array. The accessors map first, second and
 * third to slots 1, 2 and 0. Serialization writes and reads one signed byte per slot, in array
 * order 0, 1, 2.
 */
public final class IntTriple
{
  public int[] values = null;
  
  public IntTriple()
  {
    values = new int[3];
    for (int i = 0; i < values.length; i++) {
      values[i] = -1;
    }
  }
  
  public final int getFirst()
  {
    return values[1];
  }
  
  public final int getSecond()
  {
    return values[2];
  }
  
  public final int getThird()
  {
    return values[0];
  }
  
  public final void setFirst(int value)
  {
    values[1] = value;
  }
  
  public final void setSecond(int value)
  {
    values[2] = value;
  }
  
  public final void setThird(int value)
  {
    values[0] = value;
  }
  
  public final void writeValues(StreamBuffer valueBuffer)
  {
    for (int i = 0; i < 3; i++) {
      // The cast keeps only the low 8 bits, so values outside -128..127 change: 200 is written as
      // byte -56 and read back as -56. The initial -1 survives a round trip.
      valueBuffer.writeByte((byte)values[i]);
    }
  }
  
  public final void readValues(StreamBuffer valueBuffer)
  {
    for (int i = 0; i < 3; i++) {
      values[i] = valueBuffer.readByte();
    }
  }
}
