/**
 * Copies a text source, opens a resource reader over it once and reads its offset table, then
 * hands out StateReaders tied back to this table with the given flags stored as a short.
 */
public final class IndexTable
{
    public RichText source;
    public int[] offsets;
    public ResourceReader stream;
    
    public final StateReader createMessage(final int flags) {
        final StateReader messageReader = new StateReader();
        messageReader.indexTable = this;
        messageReader.flags = (short)flags;
        return messageReader;
    }
    
    private void init() {
        if (getVersion() == 0) {
            this.readOffsets();
        }
    }
    
    private static byte getVersion() {
        return 0;
    }
    
    /**
     * The null check makes reader creation and offset reading happen once; getVersion returns 0,
     * so init always reads offsets.
     */
    public final void ensureStream() {
        if (this.stream == null) {
            this.stream = new ResourceReader(this.source);
            this.init();
        }
    }
    
    private void readOffsets() {
        final StateReader offsetReader = new StateReader();
        offsetReader.stream = this.stream;
        offsetReader.readInt();
        offsetReader.readInt();
        final int n = offsetReader.readShort();
        // After two skipped ints and a short count n, n int offsets fill an array of n + 1, so the
        // last slot stays 0; a count of 3 fills slots 0 to 2.
        this.offsets = new int[n + 1];
        for (int i = 0; i < n; ++i) {
            final int n2 = offsetReader.readInt();
            this.offsets[i] = n2;
        }
    }
    
    public IndexTable(final RichText source) {
        this.offsets = null;
        this.source = new RichText(source);
        this.ensureStream();
    }
}
