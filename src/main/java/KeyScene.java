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

    public final void render(int ke, int nx, int ny) {
        if (ke == 24) {
            return;
        }
        if (ke == 8) {
            return;
        }
        if (ke == 9) {
            onCancel();
            return;
        }
        if (ke == 11) {
            onConfirm();
            return;
        }
        if (ke == 23) {
            onLeft();
            return;
        }
        if (ke == 22) {
            return;
        }
        if (ke == 27) {
            return;
        }
        if (ke == 29) {
            onRight();
            return;
        }
        if (ke == 28) {
            return;
        }
        if (ke == 30) {
            onUp();
            return;
        }
        if (ke == 3) {
            onDown();
        }
    }

    public void onDown() {
    }

    public abstract int getState();

    public abstract boolean isActive();

    public abstract RichText getModel();
}
