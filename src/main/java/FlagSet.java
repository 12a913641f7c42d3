/**
 * Holds six boolean flags, all true at construction. They can be cleared together, read or written
 * one at a time, and serialized one byte per flag through StreamBuffer, in index order 0 to 5.
 */
public final class FlagSet
{
  public boolean[] flags = new boolean[6];
  
  public FlagSet()
  {
    for (int i = 0; i < 6; i++) {
      flags[i] = true;
    }
  }
  
  public final void writeFlags(StreamBuffer flagBuffer)
  {
    for (int i = 0; i < 6; i++) {
      flagBuffer.writeBool(flags[i]);
    }
  }
  
  public final void clearFlags()
  {
    for (int i = 0; i < 6; i++) {
      flags[i] = false;
    }
  }
  
  public final boolean getFlag(int index)
  {
    // Indexes outside 0..5 throw ArrayIndexOutOfBoundsException.
    return flags[index];
  }
  
  public final void readFlags(StreamBuffer flagBuffer)
  {
    for (int i = 0; i < 6; i++) {
      // Reads in the same order and count that writeFlags writes, so a stream written by
      // writeFlags restores the same six values.
      flags[i] = flagBuffer.readBool();
    }
  }
  
  public final void setFlag(int index, boolean value)
  {
    flags[index] = value;
  }
}
