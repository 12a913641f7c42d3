/**
 * Fixed-size byte buffer with a cursor, used for big-endian reads and writes of bytes, booleans,
 * shorts and ints. Writes set the dirty flag only when a byte actually changes. save and load
 * persist the flag as a 4-byte int followed by exactly capacity bytes, which matches totalSize.
 * Both reset the cursor and clear dirty.
 */
public final class StreamBuffer
{
  public boolean flag;
  public byte[] data = null;
  public int position;
  public int capacity;
  public boolean dirty;
  
  public final byte readByte()
  {
    byte[] arrayOfByte = data;
    int i = position;
    position = (i + 1);
    // Past capacity this throws ArrayIndexOutOfBoundsException; there is no bounds check.
    return arrayOfByte[i];
  }
  
  public final boolean readBool()
  {
    if (readByte() == 1) {
      return true;
    }
    return false;
  }
  
  public final int readInt()
  {
    // Java evaluates the left operand first, so the high half is read first. Masking the low half
    // keeps its sign bits from clearing the high half.
    return (readShort() << 16 | readShort() & 0xFFFF);
  }
  
  public final short readShort()
  {
    return (short)(readByte() << 8 | readByte() & 0xFF);
  }
  
  public final void resetPosition()
  {
    position = 0;
  }
  
  public final void setFlag(boolean value)
  {
    boolean bool;
    // Sets dirty when the value changes; once dirty, it stays dirty until save or load clear it.
    if ((this.flag == value) && (!this.dirty)) {
      bool = false;
    } else {
      bool = true;
    }
    this.dirty = bool;
    this.flag = value;
  }
  
  public final int totalSize()
  {
	  return 4 + capacity;
  }
  
  public final void load(DataChunk chunk)
  {
    resetPosition();
    boolean bool;
    if (chunk.readInt() == 1) {
      bool = true;
    } else {
      bool = false;
    }
    setFlag(bool);
    chunk.read(data, capacity);
    dirty = false;
  }
  
  public final void rewind()
  {
    // Moves the cursor to the end, the reverse of resetPosition.
    position = capacity;
  }
  
  public final void writeByte(byte value)
  {
    int i = position;
    if (data[i] != value)
    {
      data[i] = value;
      dirty = true;
    }
    position = (i + 1);
  }
  
  public final void writeBool(boolean value)
  {
    if (value)
    {
      writeByte((byte)1);
      return;
    }
    writeByte((byte)0);
  }
  
  public final void writeShort(short value)
  {
    // Writes the high byte first: 0x1234 becomes 0x12 then 0x34, the order readShort expects.
    writeByte((byte)(value >> 8));
    writeByte((byte)(value & 0xFF));
  }
  
  public final void writeInt(int value)
  {
    writeShort((short)(value >> 16));
    writeShort((short)(value & 0xFFFF));
  }
  
  public final void save(DataChunk chunk)
  {
    resetPosition();
    int i;
    if (flag) {
      i = 1;
    } else {
      i = 0;
    }
    chunk.writeInt(i);
    chunk.write(data, capacity);
    dirty = false;
  }
  
  public StreamBuffer(int capacity)
  {
    this.capacity = capacity;
    data = new byte[capacity];
  }
}
