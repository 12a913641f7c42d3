public final class ScreenStackNode extends Group {
    public ScreenStackNode next;

    private static void applyTransition(byte newPhase, ScreenStackNode menu, int idx) {
        GameApp g = GameApp.current();
        if (idx == -2) {
            menu.next = g.menu;
            g.menu = menu;
        }
        g.phase = newPhase;
        g.invalidate();
        menu.dispatchEvent(g.menu, -117, idx);
    }

    private static void popScreen(int subscriptId) {
        GameApp g = GameApp.current();
        ScreenStackNode me = g.menu;
        ScreenStackNode next = me.next;
        if (next != null) {
            applyTransition((byte) 1, next, subscriptId);
        } else {
            g.invalidate();
            g.menu = null;
            me.setParent((Group) null);
        }
    }

    private void completeTransition() {
        GameApp app = GameApp.current();
        byte phase = app.phase;
        Widget otm;
        if (phase == 1) {
            otm = app.menu;
        } else {
            otm = next;
        }
        Group mdp = null;
        if (otm != null) {
            if (parent == null) {
                mdp = otm.parent;
            }
            if (phase == 1) {
                dispatchEvent(otm, -116, -1);
                app.menu = this;
            } else if (phase == 2) {
                otm.setParent((Group) null);
            }
            if (mdp != null) {
                setParent(mdp);
            }
        }
        app.clearActiveKey();
        invalidate();
        app.phase = 0;
    }

    private void forwardEvent(Widget src, int msg, int param) {
        setParent(null);
        next.dispatchEvent(src, msg, param);
    }

    public final boolean onEvent(Widget src, int msg, int param) {
        boolean handled = true;
        switch (msg) {
            case -118: {
                src.setParent(null);
                break;
            }
            case -117: {
                completeTransition();
                break;
            }
            case -116: {
                ScreenStackNode nn;
                for (ScreenStackNode cn = (ScreenStackNode) src; cn != this; cn = nn) {
                    nn = cn.next;
                    cn.next = null;
                    nn.dispatchEvent(cn, -118, -1);
                }
                break;
            }
            case -115: {
                if (next != null) {
                    forwardEvent(src, msg, param);
                } else {
                    GameApp app = GameApp.current();
                    dispatchEvent(app.menu, -116, -1);
                    app.menu = this;
                    app.phase = 0;
                    popScreen(-3);
                }
                break;
            }
            default: {
                handled = false;
            }
        }
        return handled;
    }
}
