/**
 * Font metrics: a sorted glyph table, a 17-byte header and, from version 4 on,
 * a sorted table of kerning pairs.
 */
public final class KerningLayout extends EventHandler
{
    // Header bytes; byte 0 is the format version
    public byte[] header = null;

    // Glyph entries of eight shorts each, sorted by the code point in slot 7
    public short[] glyphIndex;
    // Number of kerning pairs
    public short pairCount;
    // Kerning pairs, sorted by key
    public int[][] pairTable = null;

    // ---- Public API ----

    /**
     * Reads the glyph table and the header, then the kerning pairs when the version is above 3.
     */
    public final EventHandler read(StateReader reader)
    {
        // Read order must match the stream: the glyph table, one int that is read and dropped, 17
        // header bytes, then the pairs from version 4 on.
        this.glyphIndex = ShortArrays.castShortArray(reader.readObject((byte) 52, false, false));

        reader.readInt();
        this.header = reader.readBytes(17);

        if (getVersion() > 3)
        {
            this.pairCount = reader.readShort();

            // With no pairs the table stays null. The loop below then does not run, and findPair
            // searches an empty range.
            if (this.pairCount > 0)
            {
                this.pairTable = new int[this.pairCount][];
            }

            for (int i = 0; i < this.pairCount; i++)
            {
                this.pairTable[i] = IntPair2.cast(reader.readObject((byte) -89, false, false));
            }
        }

        return this;
    }

    /**
     * Draws one glyph at (dx, dy) and returns the x after it.
     */
    private short applyGlyph(FrameSet fs, Drawer gfx, int glyphIdx, short dx, short dy, boolean isFirstChar)
    {
        short advance;
        // The first glyph is shifted left by lsb (slot 4), and every glyph returns dx + advance +
        // lsb. With dx 10, lsb 2 and advance 6, a first glyph is drawn at 8 and the next x is 16.
        short lsb = fs.coords[glyphIdx * 8 + 4];

        if (isFirstChar)
        {
            dx = (short)(dx - lsb);
        }

        advance = fs.coords[glyphIdx * 8 + 6];
        fs.paint(glyphIdx, gfx, dx, dy, advance, fs.coords[glyphIdx * 8 + 7], false, false, false, false);
        return (short)(dx + advance + lsb);
    }

    /**
     * Find the glyph index for a code point. Returns 0xFFFF if not found.
     */
    private int findIndex(short code)
    {
        int lo = 0;
        int hi = ShortArrays.countEntries(this.glyphIndex) - 1;

        while (lo <= hi)
        {
            // + binds tighter than >>, so this is (lo + hi) / 2 for non-negative bounds.
            int mid = lo + hi >> 1;
            // Codes compare unsigned, so the glyph table must be in ascending unsigned order of
            // slot 7.
            int midCode = this.glyphIndex[mid * 8 + 7] & 0xFFFF;
            int targetCode = code & 0xFFFF;

            if (targetCode == midCode)
            {
                return mid;
            }
            else if (targetCode < midCode)
            {
                hi = mid - 1;
            }
            else
            {
                lo = mid + 1;
            }
        }

        return 0xFFFF;
    }

    /**
     * Maps LF, CR, 0x1D, 0x1F and 0xFF to 0, no-break space and 0x1E to a space,
     * and a soft hyphen to '-' when it is the last character, else to 0.
     */
    private short mapChar(short code, boolean isLastChar)
    {
        int uc = code & 0xFFFF;

        if (uc != 0x0A && uc != 0x0D && uc != 0x1F && uc != 0x1D && uc != 0xFF)
        {
            if (uc != 0xA0 && uc != 0x1E)
            {
                if (uc == 0xAD)
                {
                    code = isLastChar ? (short)45 : (short)0;
                }
            }
            else
            {
                code = 32;
            }
        }
        else
        {
            code = 0;
        }

        return code;
    }

    /**
     * Look up kerning pair by (current, next). Returns -1 if no match.
     */
    private int findPair(short first, short second)
    {
        // The first code goes in the high half and the second in the low half, so 0x41 and 0x56
        // give 0x00410056. Keys compare as signed ints, so pairTable must be sorted in signed
        // order.
        int key = (first << 16 & 0xFFFF0000) | second & 0xFFFF;
        int lo = 0;
        int hi = this.pairCount - 1;

        while (lo <= hi)
        {
            int mid = lo + hi >> 1;
            int pairKey = IntPair2.first(this.pairTable[mid]);

            if (key == pairKey)
            {
                return mid;
            }
            else if (key < pairKey)
            {
                hi = mid - 1;
            }
            else
            {
                lo = mid + 1;
            }
        }

        return -1;
    }

    private byte getVersion()
    {
        return this.header[0];
    }

    // ---- Header accessors ----

    public final byte getLineSpacing()
    {
        return this.header[2];
    }

    public final byte getLineGap()
    {
        return this.header[1];
    }

    public final int getExtraHeight()
    {
        // Both bytes are signed, so either one can lower the sum.
        return this.header[0xF] + this.header[0x10];
    }

    public final byte getBaseline()
    {
        return this.header[3];
    }

    /**
     * Draws a range of the text, applying kerning pairs when the version is above 3.
     *
     * @param fs    font metric FrameSet (glyph offsets + advances)
     * @param gfx   graphics context
     * @param text  text to draw
     * @param startX  starting x in pixels
     * @param dy    baseline offset in pixels
     * @param offset  index of the first character
     * @param len   number of characters (negative = up to the end)
     */
    public final void draw(FrameSet fs, Drawer gfx, RichText text, short startX, short dy, int offset, int len)
    {
        if (len < 0)
        {
            // A negative len means everything from offset to the end.
            len = text.length() - offset;
        }
        if(len == 0) return;

        int iScanPos = offset;
        boolean isFirstChar = true;
        short code;
        int remaining;
        
        if (getVersion() > 3)
        {
            // One character is held back so the pair (previous, current) is known when the
            // previous glyph is laid out. Kerning is added only after a drawn glyph.
            remaining = len;
            int scanPos = iScanPos++;
            code = mapChar(text.charAt(scanPos), remaining == 1);
            remaining--;

            short x = startX;

            while (remaining > 0)
            {
                short prevCode = code;
                scanPos = iScanPos++;
                // remaining == 1 marks the final character, which decides how a soft hyphen maps.
                code = mapChar(text.charAt(scanPos), remaining == 1);

                // Lay out previous char.
                if (prevCode != 0)
                {
                    int idx = findIndex(prevCode);

                    if (idx != 0xFFFF)
                    {
                        x = applyGlyph(fs, gfx, idx, x, dy, isFirstChar);
                        isFirstChar = false;

                        int pairIdx = findPair(prevCode, code);

                        if (pairIdx != -1)
                        {
                            x += IntPair2.second(this.pairTable[pairIdx]);
                        }
                    }
                }

                remaining--;
            }

            // Layout last char.
            if (code != 0)
            {
                int idx = findIndex(code);

                if (idx != 0xFFFF)
                {
                    applyGlyph(fs, gfx, idx, x, dy, isFirstChar);
                }
            }
        }
        else
        {
            short x = startX;

            // Simple per-char layout (version < 4).
            do
            {
                int scanPos = iScanPos++;
                code = mapChar(text.charAt(scanPos), len == 1);

                if (code != 0)
                {
                    int idx = findIndex(code);

                    if (idx != 0xFFFF)
                    {
                        x = applyGlyph(fs, gfx, idx, x, dy, isFirstChar);
                        isFirstChar = false;
                    }
                }

                len--;
            }
            while (len != 0);
        }
    }

    /**
     * Measure the width of a text string in pixels, version > 3 uses kerning pairs.
     */
    public final int measure(FrameSet fs, RichText text, int offset, int len, boolean padTrailing, boolean leftAligned)
    {
        int totalWidth = 0;
        int iScanPos = offset;

        if (len < 0)
        {
            len = text.length() - offset;
        }

        if (len <= 0)
        {
            return 0;
        }

        // Skip trailing control chars / missing glyphs.
        int idx;

        // Trailing 0xFF, LF and glyphless characters are dropped from the measured range. The
        // first drawable character from the end stops the scan.
        do
        {
            short code = text.charAt(iScanPos + len - 1);

            if (code == 0xFF || code == 0x0A || (idx = findIndex((short)code)) == 0xFFFF)
            {
                len--;

                if (len > 0)
                {
                    continue;
                }
            }

            break;
        }
        while (true);

        int remaining = len;
        int scanPos = iScanPos++;
        short code = text.charAt(scanPos);
        remaining--;

        while (remaining > 0)
        {
            short prevCode = code;
            scanPos = iScanPos++;
            code = text.charAt(scanPos);
            remaining--;

            totalWidth += advanceOf(fs, prevCode, leftAligned, false, padTrailing);

            if (getVersion() > 3)
            {
                // Pairs are looked up on mapped codes, as in draw, so measured widths follow the
                // drawn kerning.
                idx = findPair(mapChar((short)prevCode, false), mapChar(code, remaining == 0));

                if (idx != -1)
                {
                    totalWidth += (short)IntPair2.second(this.pairTable[idx]);
                }
            }

            // Only the first character may skip adding slot 4.
            leftAligned = false;
        }

        // The last character is measured with isLastChar set, which picks slot 2 when padTrailing
        // is set.
        totalWidth += advanceOf(fs, code, leftAligned, true, padTrailing);

        return totalWidth;
    }

    /**
     * Width of one character: slot 6 of its glyph, or slot 2 for the last character when
     * padTrailing is set, plus slot 4 unless it is the first character; 0 without a glyph.
     */
    public final int advanceOf(FrameSet fs, short code, boolean isFirstChar, boolean isLastChar, boolean padTrailing)
    {
        short[] coords = fs.coords;
        int idx = findIndex(mapChar(code, isLastChar));

        int advance;

        if (idx == 0xFFFF)
        {
            advance = 0;
        }
        else
        {
            advance = coords[idx * 8 + 6];

            if (isLastChar && padTrailing)
            {
                advance = coords[idx * 8 + 2];
            }

            if (!isFirstChar)
            {
                advance = advance + coords[idx * 8 + 4];
            }
        }

        return advance;
    }

    /**
     * Slot 4 of the character's glyph, or 0 when it has no glyph.
     */
    public final int widthOf(FrameSet fs, short code, boolean isLastChar)
    {
        short[] coords = fs.coords;
        int idx = findIndex(mapChar(code, isLastChar));

        short kern;

        if (idx == 0xFFFF)
        {
            kern = 0;
        }
        else
        {
            kern = coords[idx * 8 + 4];
        }

        return kern;
    }
}
