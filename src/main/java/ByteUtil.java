/**
 * Static byte-array helpers; readBytes reads an int length from a StateReader, then that many
 * bytes.
 */
public final class ByteUtil {

    public static byte[] empty() {
        return null;
    }

    public static byte[] readBytes(StateReader stream) {
        int i = stream.readInt();
        byte[] data = stream.readBytes(i);
        return data;
    }

    public static byte[] identity(byte[] in) {
        return in;
    }
}
