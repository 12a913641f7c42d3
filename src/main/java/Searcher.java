/**
 * Splits a source text into tokens separated by occurrences of a pattern, keeping a cursor in
 * position that nextMatch advances, while hasMore and countMatches look ahead from that cursor
 * without moving it. With allowOverlap false, a run of adjacent separators acts as one; with it
 * true, each separator after the first in a run ends an empty token. matchAt is the comparison
 * every method uses.
 */
public final class Searcher {
    public RichText source;
    public RichText pattern;
    public int position;
    public boolean allowOverlap;

    private Searcher(RichText source, RichText pattern, boolean allowOverlap) {
        this.source = new RichText(source);
        this.pattern = new RichText(pattern);
        this.allowOverlap = allowOverlap;
    }

    public final RichText nextMatch() {
        final short[] chars = this.source.chars;
        final int patternLength = this.pattern.length();
        final int length = this.source.length();
        int i = this.position - 1;
        boolean leading = true;
        while (i < length) {
            ++i;
            if (!this.matchAt(chars, i, patternLength)) {
                continue;
            }
            // With allowOverlap false, leading stays true, so every separator directly at the
            // cursor is skipped; with it true, only one is skipped and a second ends an empty
            // token.
            if (this.position != i || !leading) {
                break;
            }
            // a separator at the start of the token is skipped once
            leading = !this.allowOverlap;
            this.position += patternLength;
            i += patternLength - 1;
        }
        // The token runs from the cursor to the separator found or to the end; the cursor is left
        // on that separator, which the next call skips. For "a,b" with ",": first "a", then "b".
        final RichText richText = new RichText(this.source, this.position, i - this.position);
        this.position = i;
        return richText;
    }

    public final boolean hasMore() {
        boolean found = false;
        final RichText source = this.source;
        int i = this.position;
        final int length = source.length();
        final int patternLength = this.pattern.length();
        boolean leading = true;
        // Returns true once a non-separator character is reached, or, with allowOverlap true, a
        // second separator after the first.
        for (; i < length && !found; i += patternLength) {
            if (this.matchAt(source.chars, i, patternLength)) {
                if (leading) {
                    leading = !this.allowOverlap;
                } else {
                    found = true;
                }
            } else {
                found = true;
            }
        }
        return found;
    }

    public final int countMatches() {
        int count = 0;
        final int length = this.source.length();
        final int patternLength = this.pattern.length();
        final RichText source = this.source;
        boolean inSeparator = false;
        // Starts one past the cursor, usually a separator; a zero character outside a separator
        // counts as the final token.
        for (int i = 1; i < length + 1; i++) {
            if (source.charAt(this.position + i) == 0 && !inSeparator) {
                count++;
                break;
            }
            if (this.matchAt(source.chars, this.position + i, patternLength)) {
                if (!inSeparator || this.allowOverlap) {
                    count++;
                }
                inSeparator = true;
                i += patternLength - 1;
            } else {
                inSeparator = false;
            }
        }
        return count;
    }

    private boolean matchAt(final short[] array, final int start, final int count) {
        final short[] patternChars = this.pattern.chars;
        for (int i = 0; i < count; ++i) {
            // Compares count characters from start and stops at the first difference; an empty
            // pattern matches everywhere.
            if (array[start + i] != patternChars[i]) {
                return false;
            }
        }
        return true;
    }

    public Searcher(final RichText richText, final RichText richText2) {
        this(richText, richText2, false);
    }
}
