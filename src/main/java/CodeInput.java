/**
 * Watches key presses for a trigger sequence, then collects digit keys into a code that is checked
 * against the app's slot table. handleKey advances through sequence on each matching press and
 * switches to collecting mode once all length keys match. After that, each press goes to
 * recordDigit until a slot matches fully, no slot can still match, or onEvent sums 3000 since the
 * last accepted key. The timer registered during sequence progress stays registered into
 * collecting mode until a mismatch or abort.
 */
public final class CodeInput extends NullHandler {
    public ActionProxy timer;
    public boolean collecting;
    /**
     * Time since the last accepted key, summed by onEvent and zeroed by every accepted press.
     */
    public int elapsed;
    public int[] sequence;
    public int index;
    public int length;
    public int[] buffer;

    public CodeInput() {
        this.sequence = null;
        this.buffer = null;
        this.timer = new ActionProxy();
        this.timer.target = this;
        // Holds up to 13 collected key ids, and index counts how many are filled.
        this.buffer = new int[13];
    }

    private void reset() {
        this.collecting = true;
        this.index = 0;
        this.elapsed = 0;
    }

    private void abort() {
        if (this.collecting) {
            this.collecting = false;
        }
        this.index = 0;
        this.timer.unregister();
    }

    public final boolean handleKey(final int n, final boolean b) {
        boolean handled = false;
        // Only presses count, and a true flag is ignored. Only keys taken while collecting report
        // handled.
        if (!b) {
            if (this.collecting) {
                this.elapsed = 0;
                this.recordDigit(n);
                handled = true;
            }
            else if (this.sequence != null && n == this.sequence[this.index++]) {
                this.elapsed = 0;
                this.timer.register();
                if (this.index == this.length) {
                    this.reset();
                    this.index = 0;
                }
            }
            else {
                this.index = 0;
                this.timer.unregister();
            }
        }
        return handled;
    }

    private void recordDigit(final int n) {
        boolean failed = true;
        // Key ids 7 to 16 are the ids GameView.mapKeyCode gives to device codes 48 to 57, and any
        // other key ends collecting.
        if (n >= 7 && n <= 16) {
            this.buffer[this.index++] = n;
            final SlotTable messages = GameApp2.getInstance().getSlotTable();
            for (int i = 0; i < 19; ++i) {
                final ArrayHolder slot = messages.getSlot(i);
                if (slot != null) {
                    final int matchPrefix = matchPrefix(slot, this.buffer, this.index);
                    if (matchPrefix == 2) {
                        // A full match toggles the slot: an applied code is cancelled, otherwise
                        // it is applied with the trailing digits.
                        if (slot.applied) {
                            slot.cancelCode();
                        }
                        else {
                            slot.applyCode(decodeNumber(slot, this.buffer, this.index));
                        }
                        this.abort();
                        return;
                    }
                    if (matchPrefix == 1) {
                        failed = false;
                    }
                }
            }
        }
        if (failed) {
            this.abort();
        }
    }

    public final void setSequence(final int[] source, final int length) {
        this.sequence = null;
        this.sequence = new int[length];
        this.length = length;
        for (int i = 0; i < length; ++i) {
            this.sequence[i] = source[i];
        }
    }

    // 0: no match, 1: prefix matches, 2: complete code including its digits
    private static int matchPrefix(final ArrayHolder arrayHolder, final int[] array, final int count) {
        // Only the fixed part is compared, and the trailing digitCount entries are free. With
        // length 2 and digitCount 3, a count of 5 gives 2 and a count of 3 gives 1.
        final int[] values = arrayHolder.values;
        final int length = arrayHolder.length;
        final int offset = arrayHolder.digitCount;
        final int min = IntMath.minInt(count, length);
        for (int i = 0; i < min; ++i) {
            if (array[i] != values[i]) {
                return 0;
            }
        }
        int result;
        if (count == length + offset) {
            result = 2;
        }
        else {
            result = 1;
        }
        return result;
    }

    private static int decodeNumber(final ArrayHolder arrayHolder, final int[] array, final int count) {
        final int offset = arrayHolder.digitCount;
        int number = 0;
        // Reads the last digitCount entries oldest first, so keys converting to 4, 0 and 2 give
        // ((0*10+4)*10+0)*10+2 = 402.
        for (int i = offset - 1; i >= 0; --i) {
            number = number * 10 + UiUtil.keyToDigit(array[count - 1 - i]);
        }
        return number;
    }

    public final void onEvent(final int n) {
        this.elapsed += n;
        if (this.elapsed >= 3000) {
            this.abort();
        }
    }
}
