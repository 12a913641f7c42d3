/**
 * Computes a table-driven CRC-32 over input[offset .. offset+length), rebuilding the 256-entry
 * lookup table on each call; the result sits in the low 32 bits of the returned long.
 */
public final class Crc32Util {
    public static long computeCrc32(byte[] input, int offset, int length) {
        long[] crcTable = new long[256];

        for(int i = 0; i < 256; ++i) {
            long crc = (long)i;

            for(int j = 8; j > 0; --j) {
                if ((crc & 1L) != 0L) {
                    crc = 3988292384L ^ crc >> 1;
                } else {
                    crc >>= 1;
                }
            }

            crcTable[i] = crc;
        }

        // The register starts with all 32 bits set and is flipped again on return, so an empty
        // range (length 0) returns 0.
        long crcValue = 4294967295L;

        for(int i = offset; i < length + offset; ++i) {
            // Masking with 255 keeps only the low byte, so a negative input byte's sign extension
            // never reaches the table index.
            crcValue = crcTable[255 & (int)(crcValue ^ (long)input[i])] ^ (crcValue >> 8);
        }

        return crcValue ^ 4294967295L;
    }

    public static int toUnsigned(byte in) {
        return in & 255;
    }
}
