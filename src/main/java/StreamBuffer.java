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
  
  public final void setFlag(boolean paramBoolean)
  {
    boolean bool;
    if ((this.flag == paramBoolean) && (!this.dirty)) {
      bool = false;
    } else {
      bool = true;
    }
    this.dirty = bool;
    this.flag = paramBoolean;
  }
  
  public final int totalSize()
  {
	  return 4 + capacity;
  }
  
  public final void load(DataChunk paramDataChunk)
  {
    resetPosition();
    boolean bool;
    if (paramDataChunk.readInt() == 1) {
      bool = true;
    } else {
      bool = false;
    }
    setFlag(bool);
    paramDataChunk.read(data, capacity);
    dirty = false;
  }
  
  public final void rewind()
  {
    position = capacity;
  }
  
  public final void writeByte(byte paramByte)
  {
    int i = position;
    if (data[i] != paramByte)
    {
      data[i] = paramByte;
      dirty = true;
    }
    position = (i + 1);
  }
  
  public final void writeBool(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      writeByte((byte)1);
      return;
    }
    writeByte((byte)0);
  }
  
  public final void writeShort(short paramShort)
  {
    writeByte((byte)(paramShort >> 8));
    writeByte((byte)(paramShort & 0xFF));
  }
  
  public final void writeInt(int paramInt)
  {
    writeShort((short)(paramInt >> 16));
    writeShort((short)(paramInt & 0xFFFF));
  }
  
  public final void save(DataChunk paramDataChunk)
  {
    resetPosition();
    int i;
    if (flag) {
      i = 1;
    } else {
      i = 0;
    }
    paramDataChunk.writeInt(i);
    paramDataChunk.write(data, capacity);
    dirty = false;
  }
  
  public StreamBuffer(int paramInt)
  {
    capacity = paramInt;
    data = new byte[capacity];
  }
}
