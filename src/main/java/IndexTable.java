public final class IndexTable
{
    public RichText source;
    public int[] offsets;
    public ResourceReader stream;
    
    public final StateReader createMessage(final int flags) {
        final StateReader dataInputStream = new StateReader();
        dataInputStream.indexTable = this;
        dataInputStream.flags = (short)flags;
        return dataInputStream;
    }
    
    private void init() {
        if (getVersion() == 0) {
            this.readOffsets();
        }
    }
    
    private static byte getVersion() {
        return 0;
    }
    
    public final void ensureStream() {
        if (this.stream == null) {
            this.stream = new ResourceReader(this.source);
            this.init();
        }
    }
    
    private void readOffsets() {
        final StateReader createStream = new StateReader();
        createStream.stream = this.stream;
        createStream.readInt();
        createStream.readInt();
        final int n = createStream.readShort();
        this.offsets = new int[n + 1];
        for (int i = 0; i < n; ++i) {
            final int n2 = createStream.readInt();
            this.offsets[i] = n2;
        }
    }
    
    public IndexTable(final RichText source) {
        this.offsets = null;
        this.source = new RichText(source);
        this.ensureStream();
    }
}
