/*
 * Reads one logical byte sequence that is stored as numbered resources, each loaded through
 * getResourceAsStream under the base path followed by the chunk number. The constructor opens
 * chunk 0, reads two big-endian ints that give the block size and the total length, and then seeks
 * back to position 0. readByte, readInt and readBytes advance chunkPos inside the current chunk
 * and move on to the next chunk when it is used up. seek maps an absolute position to a chunk and
 * an offset. Every method shares the public fields as their only state.
 */
import java.io.IOException;
import java.io.InputStream;

public final class ResourceReader {
    public RichText path;
    public InputStream stream;
    public byte[] byteBuf;

    /**
     * chunkPos is the offset already consumed in the open chunk, chunkSize is that chunk's byte
     * count, and chunkIndex is its number.
     */
    public int chunkPos;
    public int chunkIndex;
    public int chunkSize;
    public int blockSize;
    public int length;

    public ResourceReader(final RichText stream) {
        this.byteBuf = new byte[4];
        this.path = new RichText();
        this.open(stream);
    }

    private void open(final RichText richText) {
        // The base path is the given name placed between two single-character RichText values and
        // appended to the empty path, so it is set once per reader.
        this.path.append(RichText.ofChar((short) 47).concat(richText).concat(RichText.ofChar((short) 46)));
        this.openChunk(0);
        if (this.isOpen()) {
            // blockSize is still 0 here, so openChunk left chunkSize unset; 4096 lets the two
            // header reads stay inside chunk 0 instead of rolling over.
            this.length = 4096;
            this.chunkSize = this.length;
            final int int1 = this.readInt();
            final int int2 = this.readInt();
            this.chunkPos += 8;
            int blockSize;
            // With header values 1000 and 2500, chunks are 1000 bytes and the total is 2500; if
            // the first value is 0 or larger than the second, one chunk holds everything.
            if (int1 != 0 && int2 >= int1) {
                blockSize = int1;
            }
            else {
                blockSize = int2;
            }
            this.chunkSize = blockSize;
            this.length = int2;
            this.blockSize = blockSize;
            // chunkPos is past zero after the header, so seek(0) takes the reopen branch and
            // restarts chunk 0 from its first byte.
            this.seek(0);
        }
    }

    public final byte readByte() {
        if (this.chunkPos >= this.chunkSize) {
            this.closeStream();
            this.openChunk(++this.chunkIndex);
        }
        final byte[] byteBuf = this.byteBuf;
        try {
            int read;
            do {
                read = this.stream.read(byteBuf, 0, 1);
            } while (read == 0);
            if (read < 0) {
                throw new IOException();
            }
        }
        catch (Exception ex) {
            // read errors are ignored
        }
        ++this.chunkPos;
        return byteBuf[0];
    }

    public final int readInt() {
        final byte[] byteBuf = this.byteBuf;
        this.readBytes(byteBuf, 0, 4);
        // Big-endian: bytes 00 00 03 E8 give 1000.
        return (byteBuf[0] & 0xFF) << 24 | (byteBuf[1] & 0xFF) << 16 | (byteBuf[2] & 0xFF) << 8 | (byteBuf[3] & 0xFF);
    }

    public final void seek(final int position) {
        int chunk;
        int offset;
        // A position at or past the end clamps to the end of the last chunk: length 2500, block
        // 1000 gives chunk 2, offset 500.
        if (position >= this.length) {
            chunk = (this.length - 1) / this.blockSize;
            offset = this.length - chunk * this.blockSize;
        }
        else {
            chunk = position / this.blockSize;
            offset = position % this.blockSize;
        }
        // Streams only skip forward, so another chunk or an earlier offset needs a fresh stream;
        // otherwise only the gap from chunkPos is skipped.
        if (chunk != this.chunkIndex || offset < this.chunkPos) {
            this.chunkIndex = chunk;
            this.closeStream();
            this.openChunk(this.chunkIndex);
        }
        else {
            offset -= this.chunkPos;
        }
        int skipped = 0;
        int step = -1;
        try {
            // Stops once offset bytes are skipped or skip returns 0, and chunkPos grows by the
            // bytes actually skipped.
            for (; skipped < offset && step != 0; step = (int) this.stream.skip(offset - skipped), skipped += step) {}
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.chunkPos += skipped;
    }

    public final int readBytes(final byte[] array, final int offset, final int count) {
        int remaining = count;
        final int end = offset + count;
        do {
            int available = this.chunkSize - this.chunkPos;
            if (available <= 0) {
                this.closeStream();
                this.chunkIndex++;
                this.openChunk(this.chunkIndex);
                available = this.chunkSize;
            }
            // Each pass copies at most what the current chunk still holds, so a request crossing a
            // boundary is split between chunks.
            final int min = IntMath.minInt(remaining, available);
            try {
                int read = 0;
                do {
                    // end - remaining + read is the next unfilled slot, so data from a new chunk
                    // continues where the previous one stopped.
                    read += this.stream.read(array, end - remaining + read, min - read);
                } while (read != min && read >= 0);
                if (read != min) {
                    throw new IOException();
                }
            }
            catch (Exception ex) {
                // read errors are ignored
            }
            this.chunkPos += min;
            remaining -= min;
        } while (remaining > 0);
        return count;
    }

    private boolean isOpen() {
        return this.stream != null;
    }

    private void closeStream() {
        try {
            this.stream.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.stream = null;
    }

    private void openChunk(final int n) {
        if (this.blockSize > 0) {
            // Every chunk but the last holds blockSize bytes; with length 2500 and block 1000,
            // chunk 2 gets 500.
            final int fullChunks = this.length / this.blockSize;
            int blockSize;
            if (n < fullChunks) {
                blockSize = this.blockSize;
            }
            else {
                blockSize = this.length - fullChunks * this.blockSize;
            }
            this.chunkSize = blockSize;
        }
        this.chunkPos = 0;
        final InputStream openResource = this.openResource(n);
        if (openResource == null) {
            this.stream = null;
        }
        else {
            this.stream = openResource;
        }
    }

    private InputStream openResource(final int n) {
        final String name = RecordNameCodec.decode(this.path.concat(new RichText(n)));
        // A missing resource yields null, leaving stream null so isOpen reports false.
        return System.out.getClass().getResourceAsStream(name);
    }
}
