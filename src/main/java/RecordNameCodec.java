/*
 * Conversions between Java strings and the zero-terminated short[] text of
 * RichText, plus the short[] helpers RichText is built on.
 */
public final class RecordNameCodec {

    public static RichText encode(String s) {
        short[] data = new short[s.length() + 1];
        for(int i = 0; i < s.length(); i++)
            data[i] = (short)s.charAt(i);
        return new RichText(data);
    }

    public static String decode(RichText t) {
        int len = t.length();
        char[] buf = new char[len];
        for(int i = 0; i < len; i++)
            buf[i] = (char)t.chars[i];
        return new String(buf);
    }

    // Writes the low bytes of s into b at off; returns the offset after them
    public static int writeName(String s, byte[] b, int off) {
        for(int i = 0; i < s.length(); i++)
            b[off + i] = (byte)s.charAt(i);
        return off + s.length();
    }

    public static RichText fromChars(short[] data) {
        return new RichText(data);
    }

    // Count of chars before the terminating 0
    public static int length(short[] s) {
        int i = 0;
        while(i < s.length && s[i] != 0)
            i++;
        return i;
    }

    // Index of the first occurrence of text b in text a, or -1
    public static int compare(short[] a, short[] b) {
        int n = length(a);
        int m = length(b);
        for(int i = 0; i + m <= n; i++) {
            int j = 0;
            while(j < m && a[i + j] == b[j])
                j++;
            if(j == m)
                return i;
        }
        return -1;
    }

    // Writes the decimal digits of value at the end of buf; returns the first index used
    public static int writeNumber(short[] buf, int value) {
        int pos = buf.length;
        int v = value;
        do {
            int d = v % 10;
            buf[--pos] = (short)('0' + (d < 0 ? -d : d));
            v /= 10;
        } while(v != 0);
        if(value < 0)
            buf[--pos] = '-';
        return pos;
    }

    public static void copyRange(short[] dst, short[] src, int dstOff, int srcOff, int len) {
        System.arraycopy(src, srcOff, dst, dstOff, len);
    }

    public static void copyAll(short[] dst, short[] src) {
        System.arraycopy(src, 0, dst, 0, src.length);
    }
}
