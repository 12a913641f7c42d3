/**
 * Holds rich text and lays it out either as one line or wrapped to the widget's width, then draws
 * it with one font or with a font per markup segment. setText and readState pass new text through
 * optional masking and markup parsing. Parsing produces segmentStarts and segmentFonts. relayout
 * then either measures a single line or runs computeBreaks, storing packed line offsets and
 * per-line widths that paint and drawLines read. Changing fonts, wrapping or the width reruns
 * relayout, keeping offsets and widths in step with the text. firstLine chooses the first wrapped
 * line drawn.
 */
public final class TextBlock extends Widget {

    /**
     * The drawn text. When masked is set, it holds the masking characters and plainText keeps the
     * original.
     */
    public RichText text;
    public RichText plainText;
    /**
     * Number of characters in use. When not locked, layoutText trims trailing code 32 and 29
     * characters from it.
     */
    public int length;
    public LayerSet font;
    /**
     * Fonts indexed by the segment font ids in segmentFonts. Entry 0 is kept equal to font by
     * setFont and readState.
     */
    public LayerSet[] fonts;
    public boolean masked;
    public byte style;
    public boolean wrapping;
    public boolean locked;
    /**
     * Width used by the last wrap. onBoundsChanged compares it with width to decide whether to
     * rewrap.
     */
    public short layoutWidth;
    public short firstLine;
    /**
     * One entry per wrapped line plus one trailing entry. Each entry packs the line start in the
     * low 16 bits and the inclusive line end in the high 16 bits.
     */
    public int[] offsets;
    public byte[] segmentFonts;
    public short lineCount;
    /**
     * Segment i covers positions from segmentStarts[i] up to segmentStarts[i + 1], and
     * segmentFonts[i] gives its font index.
     */
    public short[] segmentStarts;
    /**
     * Measured width of each line. Single-line layout stores exactly one entry.
     */
    public short[] widths;

    public static TextBlock castTextBlock(Object o) {
        return (TextBlock) o;
    }

    public TextBlock() {
        segmentStarts = null;
        segmentFonts = null;
        fonts = null;
        style = 0;
        text = new RichText();
        // A new block counts as one line until a wrapping layout says otherwise.
        lineCount = 1;
    }

    private byte byteAt(int i) {
        return segmentFonts[i];
    }

    /**
     * Keeps the first count fonts and makes the first one the main font. A null list or count of
     * zero or less leaves fonts null and keeps the current main font.
     */
    public final void setFonts(LayerSet[] fontList, short count) {
        if (fonts != null) {
            fonts = null;
        }
        if (fontList != null && count > 0) {
            font = fontList[0];
            LayerSet[] copy = new LayerSet[count];
            for (int i = 0; i < count; ++i) {
                copy[i] = fontList[i];
            }
            fonts = copy;
        }
        relayout();
        invalidate();
    }

    public final void setFontAt(LayerSet value, int index) {
        // An identical font returns early and skips the relayout. fonts must be set and index must
        // be in range.
        if (fonts[index] == value) {
            return;
        }
        fonts[index] = value;
        relayout();
        invalidate();
    }

    /**
     * Draws wrapped lines from firstLine downward, one font height apart. Each line runs from its
     * start to its inclusive end, so packed (9 << 16) | 0 draws positions 0 to 9. The loop stops
     * when the next line's start reaches length, which relies on the trailing offsets entry.
     */
    private void drawLines(Drawer sh) {
        int[] packed = offsets;
        RichText txt = text;
        int total = length;
        int row = firstLine;
        short startPos = (short) (packed[row] & 0xFFFF);
        short lineH = fontHeight();
        short cy = top;
        short maxW = width;
        do {
            int lineEnd = (packed[row] >> 16) + 1;
            int runLen = lineEnd - startPos;
            int startIdx = indexOfOffset(startPos);
            drawRun(sh, txt, startPos, runLen, left, cy, maxW, startPos, startIdx, widths[row]);
            cy += lineH;
            ++row;
            startPos = (short) (packed[row] & 0xFFFF);
        } while (startPos < total);
    }

    /**
     * Draws totalLen characters from pos, cut into pieces at segment boundaries so each piece uses
     * its segment's font. Drawing starts at the alignment offset StepDelta computes from style,
     * maxW and the line's width. It returns the segment index reached, so segIdx must be the
     * segment containing pos.
     */
    private int drawRun(Drawer sh, RichText txt, int pos, int totalLen,
            short cx, short cy, short maxW, int baseIdx, int segIdx, short trailingSpacing) {
        int end = pos + totalLen;
        byte ch = byteAt(segIdx);
        LayerSet current = fonts[ch];
        short drawX = (short) (cx + StepDelta.computeOffset(style, maxW, trailingSpacing));
        boolean first = true;
        int curBase = baseIdx;
        while (pos < end) {
            // Characters left in the current segment. The first piece counts from baseIdx, and
            // later pieces count from the segment start.
            int available = segmentStarts[segIdx + 1] - curBase;
            if (available > 0) {
                // Shifts the piece so its baseline matches the main font. A main baseline of 10
                // and a segment baseline of 8 give yOff 2.
                int yOff = font.getBaseline() - current.getBaseline();
                int take = available;
                if (pos + take > end) {
                    take = end - pos;
                }
                LayerSet measurer = current;
                int offset = pos;
                int count = take;
                boolean atEnd = (pos + take >= end);
                short measured = (short) measurer.measureTextFull(txt, offset, count, atEnd, first);
                int padFlags = 0;
                // Pieces after the first reduce the width passed to drawText by measureCodeSimple
                // of their first character.
                if (!first) {
                    LayerSet m2 = current;
                    short c1 = txt.charAt(pos);
                    boolean last = (pos == end - 1);
                    padFlags = m2.measureCodeSimple(c1, last);
                }
                sh.drawText(txt, drawX, (short) (cy + yOff), measured,
                        (short) current.getLineSpacing(), current, style,
                        pos, take, (short) (measured - padFlags));
                drawX += measured;
                first = false;
                pos += take;
            }
            // The loop moves to the next segment only while characters remain, so it never reads a
            // start past the last segment drawn.
            if (pos < end) {
                curBase = segmentStarts[++segIdx];
                byte seg = byteAt(segIdx);
                current = fonts[seg];
            }
        }
        return segIdx;
    }

    public final short fontHeight() {
        return (short) font.getLineSpacing();
    }

    private void layoutText(boolean trim) {
        RichText txt = text;
        int len = length;
        // Null text resets length to 0. A missing font leaves length and widths as they were.
        if (txt == null || font == null) {
            if (txt == null) {
                length = 0;
            }
            return;
        }
        if (!locked) {
            // Example: "ab  " with length 4 becomes length 2, and that trimmed length is what gets
            // measured.
            while (len > 0 && (txt.charAt(len - 1) == 32 || txt.charAt(len - 1) == 29)) {
                --len;
            }
            length = len;
        }
        // Single-line layout replaces widths with one entry. With segments, each character is
        // measured in its own font.
        short[] widthArr = new short[1];
        if (segmentFonts != null) {
            widthArr[0] = measureRange(txt, 0, len, trim);
        } else {
            widthArr[0] = (short) font.measureText(txt, 0, len, trim);
        }
        widths = widthArr;
    }

    private void relayout() {
        // Without wrapping the block is one measured line. With wrapping, a zero width, a missing
        // font, or segments without fonts leave the previous layout untouched.
        if (!wrapping) {
            lineCount = 1;
            layoutDefault();
            return;
        }
        short availWidth = width;
        LayerSet current = font;
        if (segmentFonts != null && fonts == null) {
            return;
        }
        if (availWidth == 0 || current == null) {
            return;
        }
        IntArray out = new IntArray(192, 192);
        int lines = computeBreaks(current, availWidth, out);
        // Low 16 bits hold the line start, high 16 bits the line end.
        int[] newBreaks = new int[lines + 1];
        for (int i = 0; i <= lines; ++i) {
            // Example: start 5 and end 17 pack into (17 << 16) | 5. The trailing record's end of
            // -1 fills the high half with ones.
            newBreaks[i] = newBreaks[i] & 0xFFFF0000 | (short) readLineStart(out, i);
            newBreaks[i] = newBreaks[i] & 0xFFFF | readLineEnd(out, i) << 16;
            newBreaks[i] = newBreaks[i];
        }
        short[] widthList = new short[lines];
        for (int i = 0; i < lines; ++i) {
            widthList[i] = (short) readLineWidth(out, i);
        }
        offsets = newBreaks;
        widths = widthList;
        layoutWidth = availWidth;
        // Example: 3 lines with spacing 12, line gap 2 and extra height 1 give 3*12 - 2 + 1 = 35.
        // The width stays at availWidth.
        int totalHeight = lines * fontHeight() - lineGap() + font.getExtraHeight();
        lineCount = (short) lines;
        setSize(availWidth, (short) totalHeight);
    }

    /**
     * Grows the array to hold at least the given number of three-int records and never shrinks it.
     */
    private static void reserveLength(IntArray arr, int records) {
        int len = arr.getValueCount();
        int needed = records * 3;
        if (len <= needed) {
            len = needed;
        }
        arr.setCount(len);
    }

    /**
     * Record r, slot s lives at r*3 + s, so record 2's width slot is 8.
     */
    private static int slotIndex(int record, byte slot) {
        return record * 3 + slot;
    }

    private static int readLineStart(IntArray arr, int record) {
        return arr.getValue(slotIndex(record, (byte) 0));
    }

    private static void writeLineStart(IntArray arr, int record, int value) {
        arr.setValue(value, slotIndex(record, (byte) 0));
    }

    private static int readLineEnd(IntArray arr, int record) {
        return arr.getValue(slotIndex(record, (byte) 1));
    }

    private static void writeLineEnd(IntArray arr, int record, int value) {
        arr.setValue(value, slotIndex(record, (byte) 1));
    }

    private static int readLineWidth(IntArray arr, int record) {
        return arr.getValue(slotIndex(record, (byte) 2));
    }

    private static void writeLineWidth(IntArray arr, int record, int value) {
        arr.setValue(value, slotIndex(record, (byte) 2));
    }

    // Splits the text into lines no wider than maxWidth; each record holds line start, line end and width.
    private int computeBreaks(LayerSet basePaint, int maxWidth, IntArray out) {
        RichText txt = text;
        short count = 1;
        int state = 4;
        short lastBreak = -1;
        int curWidth = 0;
        int nextWidth = 0;
        int newLineFlag = 0;
        short backRun = 0;
        reserveLength(out, 2);
        writeLineStart(out, 0, 0);
        short pos = 0;
        short code = txt.charAt(0);
        LayerSet paint = fontAt((short) 0);
        int cls = CharTypes.getCharClass(code);
        // Text whose first code is 0 yields one empty line and a second record starting at 1.
        if (code == 0) {
            writeLineEnd(out, 0, 0);
            writeLineStart(out, 1, 1);
            count = 2;
        }
        while (code != 0) {
            short prevCode = code;
            int prevCls = cls;
            code = txt.charAt(pos + 1);
            cls = CharTypes.getCharClass(code);
            LayerSet prevPaint = paint;
            paint = fontAt((short) (pos + 1));
            boolean fullWidth = true;
            // A character that overflows maxWidth with its trailing measure clears fullWidth. An
            // exact fit keeps fullWidth only for a break space.
            boolean lastFlag = (curWidth == 0);
            int withTrailing = curWidth + prevPaint.measureCode(prevCode, lastFlag, true);
            if (withTrailing > maxWidth) {
                fullWidth = false;
            } else if (withTrailing == maxWidth) {
                fullWidth = CharTypes.isBreakSpace(cls);
            }

            lastFlag = (curWidth == 0);
            curWidth += prevPaint.measureCode(prevCode, lastFlag, false);
            boolean retry = false;
            // A code 13 followed by code 10 sets newLineFlag, so when the code 10 ends the line
            // the pair is cut as two characters.
            if (prevCode == 13 && code == 10) {
                newLineFlag = 1;
            } else {
                if (CharTypes.isLineEnd(prevCls)) {
                    int bonus = (newLineFlag != 0) ? 1 : 0;
                    short advance = (short) (1 + bonus);
                    if (state == 1 && lastBreak == pos - advance) {
                        backRun += advance;
                    } else {
                        backRun = advance;
                    }
                    state = 0;
                    retry = true;
                } else if (state >= 1 && CharTypes.isBreakSpace(prevCls)) {
                    // Code 173 counts as a break space only when it fits, and it adds nothing to
                    // backRun.
                    if (prevCode != 173 || fullWidth) {
                        int delta = 1;
                        if (prevCode == 173) {
                            delta = 0;
                        }
                        if (state == 1 && lastBreak == pos - 1) {
                            backRun += delta;
                        } else {
                            backRun = (short) delta;
                        }
                        state = 1;
                        retry = true;
                    }
                } else if (state >= 3 && CharTypes.isBreakMark(prevCls)) {
                    state = 3;
                    backRun = 1;
                    retry = true;
                }

                if (fullWidth) {
                    if (state >= 2 && CharTypes.canBreakAfter(prevCls)
                            && CharTypes.canBreakBefore(cls)) {
                        state = 2;
                        backRun = 0;
                        retry = true;
                    }
                    // Reaching code 0 closes the last line.
                    if (state != 0 && code == 0) {
                        state = 0;
                        if (!retry) {
                            backRun = 0;
                        }
                        retry = true;
                    }
                } else if (state == 4) {
                    lastBreak = (short) (pos - 1);
                    boolean lastFlag2 = (curWidth == 0);
                    nextWidth = curWidth - prevPaint.measureCode(prevCode, lastFlag2, false);
                }

                if (retry) {
                    lastBreak = pos;
                    nextWidth = curWidth;
                }
                // The line closes on a forced end or an overflow. pos rewinds to the break, so the
                // next line starts right after it.
                if (state == 0 || !fullWidth) {
                    pos = lastBreak;
                    short breakCode = txt.charAt(lastBreak);
                    LayerSet breakPaint = fontAt(lastBreak);
                    // Walks lastBreak back over backRun characters and subtracts their widths. A
                    // space at 7 with backRun 1 ends the line at 6, and the next line starts at 8.
                    while (pos - backRun < lastBreak) {
                        boolean lastFlag3 = (nextWidth == 0);
                        nextWidth -= breakPaint.measureCode(breakCode, lastFlag3, false);
                        --lastBreak;
                        if (lastBreak >= 0) {
                            breakCode = txt.charAt(lastBreak);
                            breakPaint = fontAt(lastBreak);
                        }
                    }
                    // For a non-empty line, the last kept character's width is switched from its
                    // plain measure to its trailing measure.
                    if (lastBreak > readLineStart(out, count - 1)) {
                        boolean lastFlag4 = (nextWidth == 0);
                        int trimmed = nextWidth - breakPaint.measureCode(breakCode, lastFlag4, false);
                        boolean lastFlag5 = (trimmed == 0);
                        nextWidth = trimmed + breakPaint.measureCode(breakCode, lastFlag5, true);
                    }
                    reserveLength(out, count + 1);
                    writeLineWidth(out, count - 1, nextWidth);
                    writeLineEnd(out, count - 1, lastBreak);
                    writeLineStart(out, count, pos + 1);
                    count++;
                    code = txt.charAt(pos + 1);
                    paint = fontAt((short) (pos + 1));
                    cls = CharTypes.getCharClass(code);
                    lastBreak = -1;
                    curWidth = 0;
                    newLineFlag = 0;
                    state = 4;
                    backRun = 0;
                }
            }
            pos++;
        }

        // The closing record holds the text end as its start and -1 as its end. The returned count
        // excludes it.
        reserveLength(out, count + 1);
        writeLineStart(out, count, pos);
        writeLineEnd(out, count, -1);
        return count - 1;
    }

    private byte lineGap() {
        // Segmented text has no line gap subtracted from its height.
        if (segmentFonts != null) {
            return (byte) 0;
        }
        return font.getLineGap();
    }

    /**
     * Sums the width of each character in its segment's font, flagging the first and last
     * positions. It returns 0 for zero length or missing fonts.
     */
    private short measureRange(RichText txt, int start, int len, boolean trim) {
        if (fonts == null || len == 0) {
            return 0;
        }
        int total = 0;
        int end = start + len - 1;
        int i = indexOfOffset((short) start);
        byte segId = byteAt(i);
        LayerSet paint = fonts[segId];
        short[] bp = segmentStarts;
        int nextIdx = i + 1;
        short nextOffset = bp[nextIdx];
        for (int pos = start; pos <= end; ++pos) {
            if (pos >= nextOffset) {
                byte nextSeg = byteAt(nextIdx);
                paint = fonts[nextSeg];
                nextOffset = segmentStarts[++nextIdx];
            }
            LayerSet m = paint;
            short c1 = txt.charAt(pos);
            boolean first = (pos == start);
            boolean last = (pos == end);
            total += m.measureCodeFull(c1, first, last, trim);
        }
        return (short) total;
    }

    private void applyMarkup() {
        if (segmentFonts != null) {
            segmentFonts = null;
        }
        if (segmentStarts != null) {
            segmentStarts = null;
        }
        // Texts of 3 characters or fewer keep no segments. Otherwise tables of (n >> 2) + 2
        // entries are filled, for example 7 entries for n=20.
        int n = length;
        if (n <= 3) {
            return;
        }
        int capacity = (n >> 2) + 2;
        byte[] tmpSeg = new byte[capacity];
        short[] tmpOff = new short[capacity];
        RichText t = new RichText(text);
        int segs = (short) t.parseMarkup(tmpOff, tmpSeg, capacity);
        // The parsed text replaces the old one and length is refreshed even when there are too few
        // segments to keep. Two segments or fewer leave both tables null, so the single-font paths
        // are used.
        text = t;
        length = text.length();
        if (segs <= 2)
            return;
        byte[] newSeg = new byte[segs];
        short[] newOff = new short[segs];
        while (--segs >= 0) {
            newSeg[segs] = tmpSeg[segs];
            newOff[segs] = tmpOff[segs];
        }
        segmentFonts = newSeg;
        segmentStarts = newOff;
    }

    /**
     * Linear scan for the segment holding pos. With starts {0, 5, 12}, pos 7 gives 1. A later
     * start greater than pos must exist.
     */
    private int indexOfOffset(short pos) {
        int i = 0;
        while (pos >= segmentStarts[i + 1]) {
            ++i;
        }
        return i;
    }

    private LayerSet fontAt(short pos) {
        LayerSet f = font;
        if (segmentFonts != null) {
            int ri = indexOfOffset(pos);
            byte id = byteAt(ri);
            f = fonts[id];
        }
        return f;
    }

    /**
     * Keeps the original in plainText and replaces the text with length copies of code 42.
     */
    private void maskText() {
        if (!masked || text == null) {
            return;
        }
        plainText = text;
        RichText buf = new RichText();
        RichText c = RichText.ofChar((short) 42);
        for (int i = 0; i < length; ++i) {
            buf.concatInPlace(c);
        }
        text = buf;
    }

    public final void setText(RichText value) {
        setTextInternal(value, true);
    }

    public final short getTextWidth() {
        return widthOfLine(0);
    }

    private void layoutDefault() {
        layoutText(true);
    }

    /**
     * Multi-line segmented text goes through drawLines. Multi-line plain text goes through
     * drawWrappedText. Single lines use drawRun when segmented, or drawText otherwise.
     */
    public final void paint(Drawer sh) {
        RichText txt = text;
        LayerSet f = font;
        if (txt.isEmpty() || f == null) {
            return;
        }
        if (wrapping && lineCount > 1) {
            if (segmentFonts != null) {
                drawLines(sh);
            } else {
                sh.drawWrappedText(txt, offsets, lineCount, left, top,
                        width, height, firstLine, f, style, widths);
            }
        } else if (segmentFonts != null) {
            drawRun(sh, txt, 0, length, left, top, width, 0, 0, widths[0]);
        } else {
            sh.drawText(txt, left, top, width, height, f,
                    style, 0, length, widths[0]);
        }
    }

    /**
     * Fields are read in a fixed order: text, main font, style, font count, extra fonts, mask
     * flag, one unused short, and wrap flag. A count above 1 builds fonts with the main font at
     * index 0 and parses markup before any masking.
     */
    public final void readState(StateReader in) {
        super.readState(in);
        text = null;
        text = RichText.cast(in.readObject((byte) 35, false, false));
        length = text.length();
        font = LayerSet.cast(in.readObject((byte) 36, false, false));
        style = in.readByte();
        short count = in.readShort();
        if (count > 1) {
            fonts = new LayerSet[count];
            fonts[0] = font;
            for (int i = 1; i < (int) count; ++i) {
                fonts[i] = LayerSet.cast(in.readObject((byte) 36, false, false));
            }
            applyMarkup();
        }
        masked = in.readBoolean();
        if (masked) {
            maskText();
        }
        in.readShort();
        wrapping = in.readBoolean();
        relayout();
    }

    public final void onVisibilityChanged() {
        if (visible && wrapping) {
            invalidate();
        }
        super.onVisibilityChanged();
    }

    public final void onBoundsChanged() {
        // Rewraps only when the width differs from the width of the last wrap.
        if (wrapping && layoutWidth != width) {
            relayout();
        }
    }

    /**
     * Masking runs before markup parsing, so parsing sees the masked text. The first visible line
     * is reset to 0 afterwards.
     */
    private void setTextInternal(RichText value, boolean compactFlag) {
        text = value;
        length = text.length();
        if (masked) {
            maskText();
        }
        if (compactFlag) {
            applyMarkup();
        }
        relayout();
        setFirstLine(0);
    }

    public final RichText visibleText() {
        if (masked) {
            return plainText;
        }
        return text;
    }

    private void setFirstLine(int i) {
        // Clamps to the valid line range: negative values give 0, and with lineCount 3, i=5 gives
        // 2.
        short c = (i >= 0) ? (((i >= lineCount && lineCount > 0)) ? (short) (lineCount - 1) : (short) i) : (short) 0;
        firstLine = c;
        invalidate();
    }

    public final void setWrapping(boolean v) {
        if (v != wrapping) {
            wrapping = v;
            relayout();
            invalidate();
        }
    }

    public final void setFont(LayerSet f) {
        if (font != f) {
            font = f;
            // A null font is stored, but neither fonts[0] nor the layout is updated.
            if (f == null) {
                return;
            }
            if (fonts != null) {
                fonts[0] = font;
            }
            relayout();
            invalidate();
        }
    }

    private short widthOfLine(int i) {
        return widths[i];
    }
}
