/**
 * Mutable zero-terminated text held as a short array, with number formatting, editing and markup
 * parsing. setBuffer and appendChars keep a 0 after the content, which isEmpty, deleteRange and
 * insertChar rely on, and ensureCapacity grows the array in steps of 16. Most editing methods
 * change this object in place, while concat and substring build new instances; length and
 * comparison are handed to RecordNameCodec.
 */
public final class RichText {

    /**
     * Copies this text and appends ss to the copy, so the original is left unchanged; concat uses
     * it.
     */
    private RichText copyAppend(short[] ss) {
        RichText z = new RichText(chars);
        z.appendChars(ss);
        return z;
    }

    public short[] chars;

    /*
     * Formats a fixed-point value with the given number of fraction bits,
     * printing the requested count of decimal places.
     */
    public RichText(int i, int j, int k) {
        // Gives chars its first buffer before any piece is appended.
        append(RecordNameCodec.encode(""));
        boolean negative = FixedMath.isNegative(i);
        Counter.increment();
        // Works on the magnitude so the shifts truncate toward zero; the sign comes back as a "-"
        // prefix.
        if(negative)
            i = FixedMath.negate(i);
        int l = FixedMath.fromRaw(i);
        int intValue = l >> j;
        int[] fraction = null;
        if(k > 0)
        {
            fraction = new int[k];
            // Example with j = 16 and l = 0x18000: intValue is 1, the remainder 0x8000 times 10 is
            // 0x50000, which shifts down to the digit 5, giving "1.5".
            int rem = l - (intValue << j);
            rem *= 10;
            fraction[0] = rem >> j;
            for(int n = 1; n < k; n++)
            {
                // Each step removes the digit just emitted, scaled by 2^j, then multiplies by 10
                // to bring the next decimal digit above the fraction bits; digits are truncated,
                // not rounded.
                rem = rem - (fraction[n - 1] << j);
                rem *= 10;
                fraction[n] = rem >> j;
            }

        }
        new RichText();
        RichText sign;
        if(negative)
            sign = RecordNameCodec.encode("-");
        else
            sign = RecordNameCodec.encode("");
        // Pieces are appended in order: sign, integer part, then "." and one RichText per fraction
        // digit.
        concatInPlace(sign);
        RichText intPart = new RichText();
        intPart.setValue(intValue);
        concatInPlace(intPart);
        if(k > 0)
        {
            concatInPlace(RecordNameCodec.encode("."));
            for(int n = 0; n < k; n++)
            {
                RichText digit = new RichText();
                digit.setValue(fraction[n]);
                concatInPlace(digit);
            }

        }
    }


    public final RichText concat(RichText other) {
        return copyAppend(other.chars);
    }

    /**
     * Compares lengths first, then each short in turn.
     */
    public final boolean contentEquals(RichText other) {
        int i = length();
        if(other.length() != i)
            return false;
        short[] otherChars = other.chars;
        for(int j = 0; j < i; j++)
            if(chars[j] != otherChars[j])
                return false;

        return true;
    }

    public RichText() {
        setBuffer(new short[] {
            0
        }, 0, 0);
    }

    public final short charAt(int index) {
        return chars[index];
    }

    public final int length() {
        return RecordNameCodec.length(chars);
    }

    public final boolean isEmpty() {
        // Content is empty exactly when the terminator sits at index 0.
        if(chars[0] == 0)
            return true;
        else
            return false;
    }

    public final boolean equals(Object obj) {
        if(obj instanceof RichText)
            return contentEquals((RichText)obj);
        else
            return false;
    }

    private int findChar(short value, int from) {
        int i;
        // Scans from `from` up to length(); gives -1 when `from` is already at or past the end or
        // the value does not occur.
        for(i = length(); from < i && chars[from] != value; from++);
        return from < i ? from : -1;
    }

    public final int compareTo(RichText other) {
        return RecordNameCodec.compare(chars, other.chars);
    }

    public final RichText substring(int beginIndex, int count) {
        int len = length();
        // A start at or past the end gives an empty text. A negative or too-large count is clamped
        // to the rest, e.g. with length 5, substring(2, -1) takes 3 chars.
        if(beginIndex >= len)
            return new RichText();
        else
            return new RichText(this, beginIndex, count >= 0 && count <= len - beginIndex ? count : len - beginIndex);
    }

    public final void setValue(int i) {
        short[] buf = new short[16];
        // writeNumber returns the index where the digits begin, and only the shorts from there to
        // the end of the 16-element buffer are kept.
        int start = RecordNameCodec.writeNumber(buf, i);
        setBuffer(buf, start, 16 - start);
    }

    public final void toLowerCase() {
        for(int i = 0; i < length(); i++) {
            short c = charAt(i);
            // Only the ASCII range 65..90 is mapped, onto 97..122; other values stay as they are.
            if(c >= 65 && c <= 90)
                setChar(i, (short)((c - 65) + 97));
        }
    }

    public final void trim() {
        int i = length();
        int j = 0;
        int k;
        // j stops at the first char from the left that is not a space, tab, newline or carriage
        // return, and k stops at the last such char from the right, never going below j.
        for(k = i - 1; j < i; j++) {
            short c = charAt(j);
            if(c != 32 && c != '\t' && c != '\n' && c != '\r')
                break;
        }

        for(; k > j; k--) {
            short c = charAt(k);
            if(c != 32 && c != '\t' && c != '\n' && c != '\r')
                break;
        }

        // The content is replaced only when something was stripped; an all-whitespace text becomes
        // empty, because substring then starts at the length.
        if(j > 0 || k < i - 1)
            append(substring(j, (k - j) + 1));
    }

    public final void deleteRange(int idx, int count) {
        // Shifts later chars left by count and stops once the copied element is the 0 terminator,
        // so idx + count must not lie past the terminator.
        do
            chars[idx] = chars[idx + count];
        while(chars[idx++] != 0);
    }

    private void insertChar(int idx, short ch) {
        int len = length();
        // Inserting at len appends; any index beyond the length is ignored.
        if(idx > len)
            return;
        ensureCapacity(len + 1);
        // Starts at len + 1 so the terminator also moves one place right.
        for(int i = len + 1; i > idx; i--)
            chars[i] = chars[i - 1];

        chars[idx] = ch;
    }

    private void setChar(int idx, short ch) {
        chars[idx] = ch;
    }

    public RichText(int i) {
        setValue(i);
    }

    /**
     * Puts all of buffer in place of count chars at offset, deleting the surplus when buffer is
     * shorter and inserting the extra chars one by one when it is longer.
     */
    public final void overwrite(int offset, RichText buffer, int count) {
        int i = buffer.length();
        int j;
        int k;
        if(i < count) {
            for(j = 0; j < i; j++)
                setChar(offset + j, buffer.charAt(j));
            deleteRange(offset + i, count - i);
        } else {
            for(k = 0; k < count; k++)
                setChar(offset + k, buffer.charAt(k));
            for(j = count; j < i; j++)
                insertChar(offset + j, buffer.charAt(j));
        }
    }

    /*
     * Strips "<d>" and "</>" tags from the text, recording in out/sizeTable
     * the text positions where the size changes and the size from there on.
     */
    public final int parseMarkup(short[] out, byte[] sizeTable, int maxDepth) {
        // Each tag is three chars: "<", a digit or "/", then ">". A digit tag pushes its size, and
        // "</>" returns to the enclosing size. A new entry is added only when the last run already
        // holds text and has a different size; otherwise the last entry's size is overwritten.
        // Example "a<2>b</>c" gives out {0, 1, 2, 4}, sizeTable {0, 2, 0, 0}, text "abc" and
        // returns 4.
        int depth = 0;
        int len = length();
        // stack[0] holds the base size 0, so nesting must stay below maxDepth levels.
        byte[] stack = new byte[maxDepth];
        short[] textBuf = new short[len];
        out[0] = 0;
        int outIdx = 1;
        sizeTable[0] = 0;
        stack[0] = 0;
        short textPos = 0;
        for(short i = 0; i < (short) len;) {
            if(i + 3 > (short) len || chars[i] != '<'
               || chars[i + 2] != '>') {
                textBuf[textPos++] = chars[i];
                i++;
                continue;
            }
            if(chars[i + 1] == '/') {
                depth--;
                if(out[outIdx - 1] == textPos
                   || sizeTable[outIdx - 1] == stack[depth]) {
                    sizeTable[outIdx - 1] = stack[depth];
                } else {
                    out[outIdx] = textPos;
                    sizeTable[outIdx++] = stack[depth];
                }
                i += 3;
                continue;
            }
            if(chars[i + 1] >= '0' && chars[i + 1] <= '9') {
                byte size = (byte)(chars[i + 1] - 48);
                if(out[outIdx - 1] == textPos
                   || sizeTable[outIdx - 1] == size) {
                    sizeTable[outIdx - 1] = size;
                } else {
                    out[outIdx] = textPos;
                    sizeTable[outIdx++] = size;
                }
                depth++;
                stack[depth] = size;
                i += 3;
                continue;
            }
            // A "<x>" whose middle char is neither a digit nor "/" is kept as text, one char at a
            // time.
            textBuf[textPos++] = chars[i];
            i++;
        }
        // The final entry sits one past the stripped text length with size 0.
        out[outIdx] = (short)(textPos + 1);
        sizeTable[outIdx++] = 0;
        // The stripped text replaces the content only when more than two entries were produced.
        if(outIdx > 2)
            setBuffer(textBuf, 0, textPos);
        return outIdx;
    }

    private void setBuffer(short[] newData, int offset, int len) {
        // When the array is the same one there is nothing to copy; otherwise an array of exactly
        // len + 1 is allocated, with a 0 terminator in the last slot.
        if(chars == newData) {
            return;
        } else {
            chars = null;
            chars = new short[len + 1];
            RecordNameCodec.copyRange(chars, newData, 0, offset, len);
            chars[capacity() - 1] = 0;
            return;
        }
    }

    private void ensureCapacity(int minCap) {
        if(minCap + 1 > capacity()) {
            short[] old = chars;
            // Rounds up to a multiple of 16 above minCap + 1; minCap 20 gives ((21 >> 4) + 1) * 16
            // = 32.
            chars = new short[((minCap + 1 >> 4) + 1) * 16];
            RecordNameCodec.copyAll(chars, old);
        }
    }

    private int capacity() {
        return chars.length;
    }

    /**
     * Copies other's content into a fresh buffer, replacing the current content rather than adding
     * to it.
     */
    public final RichText append(RichText other) {
        setBuffer(other.chars, 0, other.length());
        return this;
    }

    public final int indexOf(short ch) {
        return findChar(ch, 0);
    }

    public final RichText concatInPlace(RichText other) {
        return appendChars(other.chars);
    }

    public final void deleteAt(int idx) {
        deleteRange(idx, 1);
    }

    private RichText appendChars(short[] ss) {
        // Appending this object's own array to itself leaves the text unchanged.
        if(chars == ss)
            return this;
        int i = length();
        int j = RecordNameCodec.length(ss);
        ensureCapacity(i + j);
        // Copies j + 1 shorts, so other's terminator also ends the combined text.
        RecordNameCodec.copyRange(chars, ss, i, 0, j + 1);
        return this;
    }

    public RichText(RichText other) {
        setBuffer(other.chars, 0, other.length());
    }

    public RichText(RichText other, int offset, int len) {
        setBuffer(other.chars, offset, len);
    }

    public RichText(short[] data) {
        setBuffer(data, 0, RecordNameCodec.length(data));
    }

    public RichText(byte b) {
        setValue(b);
    }

    public RichText(short s) {
        setValue(s);
    }

    public final void readFrom(StateReader stream) {
        // The array becomes exactly the shorts the stream supplies for the count read first.
        short count = stream.readShort();
        chars = null;
        chars = (short[])stream.readShorts(count);
    }

    public static RichText ofChar(short value) {
        // Builds a single char followed by the 0 terminator.
        short[] data = new short[2];
        data[0] = value;
        data[1] = 0;
        return RecordNameCodec.fromChars(data);
    }

    public static RichText cast(Object obj) {
        return (RichText)obj;
    }
}
