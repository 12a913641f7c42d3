/**
 * Maps numeric command ids to confirm, cancel and direction hooks, all of which do nothing unless
 * a subclass overrides them. onCommand is final, so the mapping cannot be changed, and subclasses
 * must also supply a state, an active flag and a text model.
 */
public abstract class KeyScene extends Scene {
    public void onConfirm() {
    }

    public void onCancel() {
    }

    public void onLeft() {
    }

    public void onRight() {
    }

    public void onUp() {
    }

    /**
     * Both arguments are ignored. Ids 24, 8, 22, 27 and 28 are swallowed, and any unmatched id has
     * no effect.
     */
    public final void onCommand(int commandId, int firstArg, int secondArg) {
        if (commandId == 24) {
            return;
        }
        if (commandId == 8) {
            return;
        }
        if (commandId == 9) {
            onCancel();
            return;
        }
        if (commandId == 11) {
            onConfirm();
            return;
        }
        if (commandId == 23) {
            onLeft();
            return;
        }
        if (commandId == 22) {
            return;
        }
        if (commandId == 27) {
            return;
        }
        if (commandId == 29) {
            onRight();
            return;
        }
        if (commandId == 28) {
            return;
        }
        if (commandId == 30) {
            onUp();
            return;
        }
        if (commandId == 3) {
            onDown();
        }
    }

    public void onDown() {
    }

    public abstract int getState();

    public abstract boolean isActive();

    public abstract RichText getModel();
}
