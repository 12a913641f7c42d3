/**
 * Treats a three-element short array as an x, y, z vector, with index 0 as x, 1 as y and 2 as z.
 * Vectors come from newVector, of or copy, are filled by the setters, assign or read, and are
 * compared element by element.
 */
public final class Vec3Util {
    public static int getZ(final short[] vec) {
        // Widening to int keeps the sign, so a stored -1 is returned as -1.
        return vec[2];
    }

    public static int getX(final short[] vec) {
        return vec[0];
    }

    public static int getY(final short[] vec) {
        return vec[1];
    }

    public static short[] newVector() {
        return new short[3];
    }

    public static short[] assign(final short[] src, final short[] dst) {
        dst[0] = src[0];
        dst[1] = src[1];
        dst[2] = src[2];
        // Returning dst lets the call be chained.
        return dst;
    }

    public static void setZ(final int n, final short[] vec) {
        // Narrowing keeps only the low 16 bits, so 70000 is stored as 4464.
        vec[2] = (short)n;
    }

    public static void setX(final int n, final short[] vec) {
        vec[0] = (short)n;
    }

    public static boolean equals(final short[] vec, final short[] other) {
        return other[0] == vec[0] && other[1] == vec[1] && other[2] == vec[2];
    }

    public static void read(final StateReader stateReader, final short[] vec) {
        // Consumes three bytes in x, y, z order.
        vec[0] = (short)Crc32Util.toUnsigned(stateReader.readByte());
        vec[1] = (short)Crc32Util.toUnsigned(stateReader.readByte());
        vec[2] = (short)Crc32Util.toUnsigned(stateReader.readByte());
    }

    public static short[] copy(final short[] src) {
        final short[] vec = new short[3];
        vec[0] = src[0];
        vec[1] = src[1];
        vec[2] = src[2];
        return vec;
    }

    public static short[] of(final int x, final int y, final int z) {
        final short[] vec = new short[3];
        vec[0] = (short)x;
        vec[1] = (short)y;
        vec[2] = (short)z;
        return vec;
    }

    public static short[] cast(final Object o) {
        // Throws ClassCastException if o is not a short array.
        return (short[])o;
    }

    public static void setY(final int n, final short[] vec) {
        vec[1] = (short)n;
    }
}
