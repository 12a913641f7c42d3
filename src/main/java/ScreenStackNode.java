/**
 * Nodes form a stack linked through next, with the application's menu field as the top, and switch
 * screens by exchanging event codes. -116 unlinks and detaches every node above the receiver, -117
 * finishes a push or pop, and -115 passes down to the bottom node, which clears the whole stack.
 * The application's phase tells completeTransition which case it is finishing.
 */
public final class ScreenStackNode extends Group {
    public ScreenStackNode next;

    /**
     * Index -2 links menu on top of the stack; other values switch to it without linking, as
     * popScreen does with the node beneath the top.
     */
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

    /**
     * With a node below the top, switches to it in phase 1; otherwise empties the stack and
     * detaches the last node at once.
     */
    private static void popScreen(int eventParam) {
        GameApp g = GameApp.current();
        ScreenStackNode me = g.menu;
        ScreenStackNode next = me.next;
        if (next != null) {
            applyTransition((byte) 1, next, eventParam);
        } else {
            g.invalidate();
            g.menu = null;
            me.setParent((Group) null);
        }
    }

    private void completeTransition() {
        GameApp app = GameApp.current();
        byte phase = app.phase;
        Widget shownNode;
        // In phase 1, the pop started by popScreen, the old top is unlinked down to this node
        // through -116 and this becomes the top; phase 2 detaches the next node instead.
        if (phase == 1) {
            shownNode = app.menu;
        } else {
            shownNode = next;
        }
        Group oldParentGroup = null;
        if (shownNode != null) {
            // A detached node takes over the shown node's parent, read before that node is
            // detached.
            if (parent == null) {
                oldParentGroup = shownNode.parent;
            }
            if (phase == 1) {
                dispatchEvent(shownNode, -116, -1);
                app.menu = this;
            } else if (phase == 2) {
                shownNode.setParent((Group) null);
            }
            if (oldParentGroup != null) {
                setParent(oldParentGroup);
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
                ScreenStackNode nextNode;
                // this must be reachable from src through next links.
                for (ScreenStackNode poppedNode = (ScreenStackNode) src; poppedNode != this; poppedNode = nextNode) {
                    nextNode = poppedNode.next;
                    poppedNode.next = null;
                    nextNode.dispatchEvent(poppedNode, -118, -1);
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
