public final class FlagSet
{
  public boolean[] flags = new boolean[6];
  
  public FlagSet()
  {
    for (int i = 0; i < 6; i++) {
      flags[i] = true;
    }
  }
  
  public final void writeFlags(StreamBuffer paramStreamBuffer)
  {
    for (int i = 0; i < 6; i++) {
      paramStreamBuffer.writeBool(flags[i]);
    }
  }
  
  public final void clearFlags()
  {
    for (int i = 0; i < 6; i++) {
      flags[i] = false;
    }
  }
  
  public final boolean getFlag(int paramInt)
  {
    return flags[paramInt];
  }
  
  public final void readFlags(StreamBuffer paramStreamBuffer)
  {
    for (int i = 0; i < 6; i++) {
      flags[i] = paramStreamBuffer.readBool();
    }
  }
  
  public final void setFlag(int paramInt, boolean paramBoolean)
  {
    flags[paramInt] = paramBoolean;
  }
}
