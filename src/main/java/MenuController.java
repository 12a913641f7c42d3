/**
 * Keeps two save slots of four stream buffers each and moves game state between them and the app.
 * finish syncs both slots, keeps whichever has the higher revision as active and drops the other.
 * It then loads save state and player stats from entries 0 and 1 and syncs the state controller.
 * runAll does the reverse, saving those entries and starting a turn. Other accessors use only the
 * active slot, and spare is null once finish has run.
 */
public final class MenuController {
    public SaveSlot active;
    public SaveSlot spare;

    private void swapSlots() {
        // Ties keep the current active slot. With active at revision 5 and spare at 7, spare takes
        // the active name and replaces it.
        if (this.spare.revision > this.active.revision) {
            this.spare.setName(this.active.name);
            this.active = null;
            this.active = this.spare;
            this.spare = null;
        } else {
            this.active.setName(this.spare.name);
            this.spare = null;
        }
    }

    private StreamBuffer[] createSlots() {
        final StreamBuffer[] array = new StreamBuffer[4];
        array[0] = new StreamBuffer(51);
        array[1] = new StreamBuffer(37);
        // Entries are filled out of index order; the capacities by index are 51, 37, 13 and 400.
        array[3] = new StreamBuffer(400);
        array[2] = new StreamBuffer(13);
        return array;
    }

    public final boolean hasPending() {
        return this.active.sync(1);
    }

    private void reverseAll() {
        for (int i = 0; i < 3; ++i) {
            this.runReverse(i);
        }
    }

    public final void runAction(final int n) {
        final SaveSlot slot = this.active;
        final GameApp2 current = GameApp2.getInstance();
        switch (n) {
            case 0:
                current.getSaveState().save(slot.getEntry(0));
                return;
            case 1:
                current.getPlayerStats().save(slot.getEntry(1));
                return;
            case 2:
                // Step 2 has no slot entry and only starts a turn.
                current.getStateController().startTurn();
                break;
            default:
                break;
        }
    }

    public final void runAll() {
        for (int i = 0; i < 3; ++i) {
            this.runAction(i);
        }
    }

    private void runReverse(final int n) {
        final SaveSlot slot = this.active;
        final GameApp2 current = GameApp2.getInstance();
        switch (n) {
            case 0:
                current.getSaveState().load(slot.getEntry(0));
                return;
            case 1:
                current.getPlayerStats().load(slot.getEntry(1));
                return;
            case 2:
                current.getStateController().sync();
                break;
            default:
                break;
        }
    }

    public final StreamBuffer openForWrite(final int n) {
        return this.active.getEntry(n);
    }

    public MenuController() {
        // Both slot names share this encoded prefix and differ by the appended 1 or 2.
        final RichText concat = new RichText(RecordNameCodec.encode("a"));
        this.active = new SaveSlot(concat.concat(new RichText(1)), createSlots(), 4);
        this.spare = new SaveSlot(concat.concat(new RichText(2)), createSlots(), 4);
    }

    public final StreamBuffer openForRead(final int n) {
        return this.active.getEntry(n);
    }

    public final void reset() {
        this.active.resetEntries();
    }

    // enter gate of the title menu: the records are read and written at once
    // (finish, hasPending), so the store is never busy
    public final boolean isAvailable() {
        return true;
    }

    public final int finish() {
        this.active.sync(0);
        this.spare.sync(0);
        this.swapSlots();
        this.reverseAll();
        return 3;
    }
}
