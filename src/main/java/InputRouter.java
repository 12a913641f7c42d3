/**
 * Routes commands and state queries to three Scene handlers and tracks which one is active.
 * onCommand forwards each command to every handler, except command 18, which updates the
 * remembered active handler and forgets it. getActiveLabel and getActiveState choose the first
 * handler whose isActive is true. read and write persist only the active index, as one byte.
 */
public final class InputRouter extends Painter {
    public int activeIndex = -1;
    public Scene[] handlers = null;

    public final void setHandler(int i, Scene handler) {
        this.handlers[i] = handler;
    }

    public InputRouter() {
        this.handlers = new Scene[3];
        for (int i = 0; i < this.handlers.length; i++) {
            this.handlers[i] = null;
        }
    }

    public final void read(StreamBuffer streamBuffer) {
        this.activeIndex = streamBuffer.readByte();
    }

    public final void write(StreamBuffer streamBuffer) {
        streamBuffer.writeByte((byte) this.activeIndex);
    }

    private int findActive() {
        int i = -1;
        // Assumes all three slots hold handlers; the first active one in index order wins, and -1
        // means none is active.
        for (int k = 0; k < 3; k++) {
            if (this.handlers[k].isActive()) {
                i = k;
                break;
            }
        }
        return i;
    }

    /**
     * Uses the index cached by getActiveLabel or read rather than searching again.
     */
    private void releaseActive() {
        this.handlers[this.activeIndex].update();
        this.activeIndex = -1;
    }

    public final void clearHandlers() {
        this.handlers = null;
    }

    public final RichText getActiveLabel() {
        // Caches the found index so a later command 18 releases this same handler.
        this.activeIndex = findActive();
        return this.handlers[this.activeIndex].getModel();
    }

    public final void onCommand(int arg, int i, int i2) {
        if (arg == 18) {
            releaseActive();
            return;
        }
        for (int k = 0; k < 3; k++) {
            this.handlers[k].onCommand(arg, i, i2);
        }
    }

    public final int getActiveState() {
        int active = findActive();
        if (active == -1) {
            return -1;
        }
        return this.handlers[active].getState();
    }
}
