/**
 * Holds twelve integer stats, zeroed on construction, that can be summed, raised through
 * setValueAtLeast, and written to or read from a StreamBuffer as one byte each in index order.
 */
public final class StatBlock {
    public int[] values = null;

    private void resetValues() {
        int n = 0;
        while (n < 12) {
            this.values[n] = 0;
            ++n;
        }
    }

    public StatBlock() {
        this.values = new int[12];
        this.resetValues();
    }

    /**
     * stat must be 0 to 11, otherwise the array access throws ArrayIndexOutOfBoundsException.
     */
    public final int getValue(int stat) {
        return this.values[stat];
    }

    public final void setValueAtLeast(int stat, int newVal) {
        // Keeps the larger value: a stored 5 stays 5 when newVal is 3.
        this.values[stat] = newVal > this.values[stat] ? newVal : this.values[stat];
    }

    public final void readValues(StreamBuffer os) {
        int n = 0;
        while (n < 12) {
            this.values[n] = os.readByte();
            ++n;
        }
    }

    public final void writeValues(StreamBuffer os) {
        int n = 0;
        while (n < 12) {
            // The cast keeps only the low eight bits of each value.
            os.writeByte((byte)this.values[n]);
            ++n;
        }
    }

    public final int sumValues() {
        int sum = 0;
        int n = 0;
        while (n < 12) {
            sum += this.values[n];
            ++n;
        }
        return sum;
    }
}
