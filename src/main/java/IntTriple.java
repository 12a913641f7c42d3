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
  
  public final void setFirst(int paramInt)
  {
    values[1] = paramInt;
  }
  
  public final void setSecond(int paramInt)
  {
    values[2] = paramInt;
  }
  
  public final void setThird(int paramInt)
  {
    values[0] = paramInt;
  }
  
  public final void writeValues(StreamBuffer paramStreamBuffer)
  {
    for (int i = 0; i < 3; i++) {
      paramStreamBuffer.writeByte((byte)values[i]);
    }
  }
  
  public final void readValues(StreamBuffer paramStreamBuffer)
  {
    for (int i = 0; i < 3; i++) {
      values[i] = paramStreamBuffer.readByte();
    }
  }
}
