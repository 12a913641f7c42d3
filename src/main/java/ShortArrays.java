/**
 * Reads and sizes short arrays that are grouped in blocks of eight shorts per entry.
 */
public final class ShortArrays {

    public static short[] readShortArray(StateReader reader){
        // The count read is multiplied by eight, so a count of 2 reads 16 shorts.
        int i = reader.readShort() << 3;
        short as[] = reader.readShorts(i);
        return as;
    }

    public static int countEntries(short as[])
    {
        // Rounds down, so a 17-short array counts as 2 entries.
        int i = as.length >> 3;
        return i;
    }

    public static short[] castShortArray(Object o) {
        return (short[]) o;
    }

}
