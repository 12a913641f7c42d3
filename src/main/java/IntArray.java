/**
 * Growable int buffer: values holds the storage, count the used slots, and getValueCount reports
 * capacity, not count. setCount grows storage and keeps the used elements, while load replaces
 * both fields from a StateReader.
 */
public final class IntArray {
    public int[] values = null;
    public int count;
    public int growStep = 32;

    public final int getValueCount() {
        return this.values == null ? 0 : this.values.length;
    }

    public static IntArray asIntArray(Object value) {
        return (IntArray) value;
    }

    public final int getValue(int idx) {
        return this.values[idx];
    }

    public final void setValue(int value, int idx) {
        this.values[idx] = value;
    }

    public final void setCount(int newCount) {
        this.ensureCapacity(newCount);
        this.count = newCount;
    }

    private void ensureCapacity(int requiredCapacity) {
        int currentCapacity = this.getValueCount();

        if (currentCapacity < requiredCapacity) {
            int newCapacity;

            // Example with growStep 32: capacity 32 and required 40 differ by 8, giving 64;
            // required 100 differs by 68, giving exactly 100.
            if ((requiredCapacity - currentCapacity) < this.growStep) {
                newCapacity = currentCapacity + this.growStep;
            } else {
                newCapacity = requiredCapacity;
            }

            final int[] newValues = new int[newCapacity];

            // Runs before setCount updates count, so only the old used slots are copied; the rest
            // stay zero.
            for (int i = 0; i < this.count; ++i) {
                newValues[i] = this.values[i];
            }

            this.values = newValues;
        }
    }

    public final void load(StateReader reader) {
        this.readValues(reader);
    }

    public IntArray(int initialSize, int growth) {
        this.growStep = growth;

        // Zero leaves values null, so capacity is 0 until the first growth.
        if (initialSize != 0) {
            this.values = new int[initialSize];
        }
    }

    public IntArray() {
    }

    private void readValues(StateReader reader) {
        this.count = reader.readInt();
        // count is read first because it sizes the following int read.
        this.values = reader.readInts(this.count);
    }
}
