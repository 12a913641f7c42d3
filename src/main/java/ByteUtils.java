public final class ByteUtils {
  private static int bytesPerColor() {
    return 3;
  }

  private static int paletteSize(short colorCount) {
    // Example: 2 colours read 2 * 3 + 4 = 10 bytes, the last 4 being the CRC.
    return colorCount * bytesPerColor() + 4;
  }

  /**
   * Returns null.
   */
  public static byte[] emptyBytes() {
    return null;
  }

  /**
   * Returns the given byte array unchanged.
   */
  public static byte[] asIs(byte data[]) {
    return data;
  }

  // a PNG palette: the count of colours, then 3 bytes a colour and the chunk CRC
  public static byte[] readPalette(StateReader reader, byte data[]) {
    short colorCount = reader.readShort();
    // The count is always consumed; without GC support the body is not read and the given array is
    // returned.
    if (StateReader.supportsGc())
      data = reader.readBytes(paletteSize(colorCount));
    return data;
  }

  /**
   * Casts the given object directly to a byte array.
   */
  public static byte[] toByteArray(Object data) {
    return (byte[]) data;
  }
}
