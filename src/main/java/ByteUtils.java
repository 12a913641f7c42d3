public final class ByteUtils {
  private static int getHeaderSize() {
    return 3;
  }

  private static int computeSize(short size) {
    return size * getHeaderSize() + 4;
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
  public static byte[] asIs(byte json[]) {
    return json;
  }

  public static byte[] readPayload(StateReader dis, byte json[]) {
    short size = dis.readShort();
    if (StateReader.supportsGc())
      json = dis.readBytes(computeSize(size));
    return json;
  }

  /**
   * Casts the given object directly to a byte array.
   */
  public static byte[] toByteArray(Object json) {
    return (byte[]) json;
  }
}
