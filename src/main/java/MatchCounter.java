/**
 * Tallies which of six names a text mentions into seven slots, then hands out the non-empty slots
 * one at a time. countMatches refills the counts and resets the cursor; hasMatches and nextMatch
 * then scan forward from the cursor.
 */
public final class MatchCounter {
    public int[] counts = null;
    public int cursor = -1;

    private void reset() {
        for (int i = 0; i < this.counts.length; i++) {
            this.counts[i] = 0;
        }
        this.cursor = 0;
    }

    public MatchCounter() {
        this.counts = new int[7];
        reset();
    }

    public final void countMatches(RichText str, int i) {
        reset();
        boolean noMatch = true;
        if (i != 7) {
            // Input 7 skips name matching, so the text falls straight to slot 6.
            for (int k = 0; k < 6; k++) {
                if (str.compareTo(InstructionEncoder.getMatchName(k)) != -1) {
                    this.counts[k]++;
                    noMatch = false;
                }
            }
        }
        // a text that names nobody goes to its speaker, or to slot 6 if it has none
        if (noMatch) {
            // With no match, speaker 3 increments counts[3], while -1 or 7 increments counts[6].
            this.counts[i < 0 || i == 7 ? 6 : i]++;
        }
    }

    public final boolean hasMatches() {
        boolean hasMore = false;
        // Only looks ahead; the cursor moves in nextMatch alone.
        for (int i = this.cursor; i < 7; i++) {
            if (this.counts[i] != 0) {
                hasMore = true;
            }
        }
        return hasMore;
    }

    public final int nextMatch() {
        int i = -1;
        for (int k = this.cursor; k < 7; k++) {
            if (this.counts[k] != 0) {
                // Slot 6 is reported as 7, the same value countMatches maps into slot 6.
                if (k == 6) {
                    i = 7;
                } else {
                    i = k;
                }
                this.cursor = k + 1;
                return i;
            }
        }
        return i;
    }
}
