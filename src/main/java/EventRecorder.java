/**
 * Keeps recent game events as QuadStat records in a queue of size 3, building each record from a
 * command and formatting it through ScreenRouter2. Once the queue is full, the oldest record is
 * recycled for the newest. getModel renders all records into one text without losing them.
 * writeRecords and readRecords save and restore the records as a count byte followed by each
 * record, and close releases them. Command 24 raises pending when the head record's kind is not 7,
 * and update clears it.
 */
public final class EventRecorder extends Scene {
    public RichText text;
    public DataQueue queue = new DataQueue(3);
    public boolean pending;

    public final int getState() {
        return 0;
    }

    public final boolean isActive() {
        return this.pending;
    }

    private boolean hasPendingOutput() {
        if (this.queue.isEmpty()) return false;

        // The log methods here only write kinds 0 to 6.
        return this.queue.peek().getFirst() != 7;
    }

    public final void update() {
        this.pending = false;
    }

    public final void onCommand(int mode, int state, int data) {
        // Commands map to record kinds: 28 to 0, 5 to 1, 22 to 2, 14 to 3, 13 to 4 with both
        // arguments, 21 to 5 and 10 to 6. Any other code is ignored.
        if (mode == 24) {
            this.markPending();
        } else {
            switch (mode) {
                case 5:
                    logTurnedTo(state);
                    break;
                case 10:
                    this.logTimeOver();
                    break;

                case 13:
                    this.logTalked(state, data);
                    break;

                case 14:
                    this.logTalkOver(state);
                    break;

                case 21:
                    this.logExtraTime();
                    break;

                case 22:
                    logExamined(state);
                    break;

                case 28:
                    logLeft(state);
                    break;
            }
        }
    }

    // Reuses the oldest record once the queue is full.
    private QuadStat newRecord() {
        QuadStat s;

        if (!this.queue.isFull()) {
            s = new QuadStat();
        } else {
            // The oldest record leaves the head and is cleared; adding it back puts it at the tail
            // as the newest.
            s = this.queue.poll();
            s.clearValues();
        }

        return s;
    }

    private void logLeft(int a) {
        final QuadStat s = this.newRecord();
        s.setFirst(0);
        s.setSecond(a);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void logTurnedTo(int a) {
        final QuadStat s = this.newRecord();
        s.setFirst(1);
        s.setSecond(a);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void logExamined(int a1) {
        final QuadStat s = this.newRecord();
        s.setFirst(2);
        // Unlike the other kinds, the examined value goes in the last field.
        s.setLast(a1);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void logTalkOver(int a1) {
        final QuadStat s = this.newRecord();
        s.setFirst(3);
        s.setSecond(a1);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void logTalked(int a1, int a2) {
        final QuadStat s = this.newRecord();
        s.setFirst(4);
        s.setSecond(a1);
        s.setThird(a2);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void logExtraTime() {
        final QuadStat s = this.newRecord();
        s.setFirst(5);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void logTimeOver() {
        final QuadStat s = this.newRecord();
        s.setFirst(6);
        this.queue.add(s);
        ScreenRouter2.formatRecord(s);
    }

    private void markPending() {
        if (this.hasPendingOutput()) {
            this.pending = true;
        }
    }

    public EventRecorder() {
        this.text = RecordNameCodec.encode("");
    }

    public final void close() {
        while (!this.queue.isEmpty()) {
            this.queue.poll().release();
        }

        // After close, the queue and text fields are null.
        this.queue.dispose();
        this.queue = null;
        this.text = null;
    }

    public final RichText getModel() {
        final DataQueue queue = new DataQueue(3);
        final RichText separator = new RichText(RecordNameCodec.encode("\n"));
        final RichText result = new RichText(RecordNameCodec.encode(""));

        // Records move to a temporary queue while they are rendered. Each record's text is joined
        // to the text built so far, with a newline separator once that text is non-empty.
        while (!this.queue.isEmpty()) {
            final QuadStat s = this.queue.poll();
            queue.add(s);
            final RichText instr = InstructionEncoder.buildEventText(s);
            if (!result.isEmpty()) {
                instr.concatInPlace(separator);
            }

            instr.concatInPlace(result);
            result.append(instr);
        }

        this.text.append(result);

        // Moving the records back in poll order restores their original order.
        while (!queue.isEmpty()) {
            this.queue.add(queue.poll());
        }

        queue.dispose();

        return this.text;
    }

    public final void readRecords(StreamBuffer buffer) {
        // The count is read as a signed byte, matching the single byte that writeRecords writes.
        // Records are added directly, without the recycling done in newRecord.
        final byte count = buffer.readByte();
        for (int i = 0; i < count; ++i) {
            QuadStat s = new QuadStat();
            s.readValues(buffer);
            this.queue.add(s);
        }
    }

    public final void writeRecords(StreamBuffer buffer) {
        final int count = this.queue.size;
        buffer.writeByte((byte) count);
        // Each record is polled, written and added back, so after count steps the queue is back in
        // its original order.
        for (int i = 0; i < count; ++i) {
            final QuadStat s = this.queue.poll();
            s.writeValues(buffer);
            this.queue.add(s);
        }
    }
}
