/**
 * Base of the widget tree. Each widget holds bounds relative to its parent, a parent link and
 * visibility, and each bounds or visibility change marks it dirty in the RepaintManager. Events
 * climb the parent chain through dispatchEvent. Focus and on-screen tests go through the current
 * GameApp and its root. The onEvent overload that takes an AnimatedActor lets an animation read or
 * drive position, size, bounds and visibility.
 */
public abstract class Widget extends Target {
    public short left;
    public short top;
    public short width;
    public short height;
    public Group parent;
    public Widget nextSibling;
    public boolean visible;

    public Widget() {
        this.visible = true;
    }

    public static Widget castWidget(Object obj) {
        return (Widget) obj;
    }

    public final void setParent(Group newParent) {
        // Detaching notifies before removal, and attaching notifies after appending, so isOnScreen
        // inside updateAttachment sees the tree the widget is leaving or joining.
        Group oldParent = this.parent;
        if (oldParent != null) {
            updateAttachment(false);
            oldParent.removeChild(this);
        }
        this.parent = newParent;
        if (newParent != null) {
            newParent.appendChild(this);
            updateAttachment(true);
        }
    }

    public final void focus() {
        GameApp.current().setRoot(this);
    }

    public final void setVisibleInternal(boolean visible) {
        int i;
        if (visible) {
            i = 1;
        } else {
            i = 0;
        }
        // Sends -128 with 1 for visible or 0 for hidden through dispatchEvent; the visible field
        // itself is not set here.
        dispatchEvent(this, -128, i);
    }

    @Override
    public Widget resolveTarget() {
        return this;
    }

    public final boolean isInFocusChain() {
        // True when this widget is the root or one of its ancestors.
        return isDescendantOf(GameApp.current().root);
    }

    // True when this widget is the given one or one of its ancestors.
    public final boolean isDescendantOf(Widget widget) {
        while (widget != null) {
            if (widget == this) {
                return true;
            }
            widget = widget.parent;
        }
        return false;
    }

    public final int getDepth() {
        // Counts this widget and each ancestor, so a widget with no parent has depth 1.
        Widget node = this;
        int i = 0;
        do {
            i++;
            node = node.parent;
        } while (node != null);
        return i;
    }

    // Bubbles the event up the parent chain until a handler consumes it.
    public final void dispatchEvent(Widget source, int code, int value) {
        Widget current = this;
        do {
            // At each level handleEvent runs before onEvent. If either returns true the bubbling
            // stops; otherwise it moves to the parent until the top of the tree.
            if (!current.handleEvent(source, code, value)) {
                if (current.onEvent(source, code, value)) {
                    return;
                }
                current = current.parent;
            } else {
                return;
            }
        } while (current != null);
    }

    public boolean handleEvent(Widget source, int code, int value) {
        return false;
    }

    public boolean onEvent(Widget source, int code, int value) {
        return false;
    }

    public final void setBounds(short x, short y, short w, short h) {
        // Invalidating both before and after the change marks the old and the new area dirty.
        invalidate();
        this.left = x;
        this.top = y;
        this.width = w;
        this.height = h;
        onBoundsChanged();
        invalidate();
    }

    public final void setPosition(short x, short y) {
        invalidate();
        this.left = x;
        this.top = y;
        onBoundsChanged();
        invalidate();
    }

    public final short getScreenY() {
        Group parent = this.parent;
        if (parent != null) {
            // Adds up tops along the chain, minus each parent's vertical scroll offset: top 10 in
            // a parent at screen y 50 scrolled by 20 gives 40.
            return (short) ((this.top + parent.getScreenY()) - parent.offsetY);
        }
        return this.top;
    }

    public final short getScreenX() {
        Group parent = this.parent;
        if (parent != null) {
            return (short) ((this.left + parent.getScreenX()) - parent.offsetX);
        }
        return this.left;
    }

    public final short getBottom() {
        // The edge is inclusive: top 10 and height 5 give 14.
        return (short) ((this.top + this.height) - 1);
    }

    public final short getRight() {
        return (short) ((this.left + this.width) - 1);
    }

    public final void setSize(short w, short h) {
        invalidate();
        this.width = w;
        this.height = h;
        onBoundsChanged();
        invalidate();
    }

    public final void setVisible(boolean visible) {
        // No callback and no repaint happen when the value does not change.
        if (this.visible != visible) {
            this.visible = visible;
            onVisibilityChanged();
            invalidate();
        }
    }

    public final void bringToFront() {
        this.parent.append(this);
        invalidate();
    }

    public final void sendToBack() {
        this.parent.prepend(this);
        invalidate();
    }

    public final boolean isOnScreen() {
        Widget root = this;
        Widget node = root;
        // Climbs to the topmost ancestor, which must be the current GameApp for the widget to
        // count as on screen.
        do {
            Widget previous = node;
            node = node.parent;
            root = previous;
        } while (node != null);
        return root == GameApp.current();
    }

    public void onActiveChanged(boolean z) {
        // When a widget holding the root loses activity, focus goes back to the app itself.
        if (!z) {
            GameApp app = GameApp.current();
            if (app.root == this) {
                app.focus();
            }
        }
    }

    public final void invalidate() {
        RepaintManager.getInstance().markDirty(this);
    }

    public abstract void paint(Drawer drawer);

    @Override
    public void readState(StateReader reader) {
        // Reads left, top, width and height as shorts, then a byte whose bit 0 is visibility.
        this.left = reader.readShort();
        this.top = reader.readShort();
        this.width = reader.readShort();
        this.height = reader.readShort();
        this.visible = (reader.readByte() & 1) != 0;
    }

    @Override
    public void onEvent(int i, boolean z, AnimatedActor actor) {
        // With z true the actor's values are applied to this widget; with z false this widget's
        // current values are written into the actor. Only codes 1 to 5 are handled here, and other
        // codes go to the superclass.
        if (z) {
            short s = 0;
            short s2 = 0;
            if (i == 1 || i == 2 || i == 3) {
                s = actor.getX();
                s2 = actor.getY();
            }
            switch (i) {
                case 1:
                    setPosition(s, s2);
                    return;
                case 2:
                    setSize(s, s2);
                    return;
                case 3:
                    // Resizes around the current centre: left 10 and width 20 resized to 10 gives
                    // left 10 + 10 - 5 = 15.
                    setBounds((short) (this.left + (this.width >> 1) + (-(s >> 1))), (short) (this.top + (this.height >> 1) + (-(s2 >> 1))), s, s2);
                    return;
                case 4:
                    short[] bounds = actor.getBounds();
                    setBounds(ShortRect.getX(bounds), ShortRect.getY(bounds), ShortRect.getWidth(bounds), ShortRect.getHeight(bounds));
                    return;
                case 5:
                    setVisible(actor.isOddValue());
                    return;
                default:
                    break;
            }
        } else {
            switch (i) {
                case 1:
                    actor.setOffset(this.left, this.top);
                    return;
                case 2:
                case 3:
                    // Codes 2 and 3 both report the size.
                    actor.setOffset(this.width, this.height);
                    return;
                case 4:
                    actor.setOffsets4(this.left, this.top, this.width, this.height);
                    return;
                case 5:
                    actor.setOffsetFlag(this.visible);
                    return;
                default:
                    break;
            }
        }
        super.onEvent(i, z, actor);
    }

    public void onVisibilityChanged() {
    }

    public void onBoundsChanged() {
    }

    public final void updateAttachment(boolean z) {
        // Only widgets in the tree under the current app are repainted and notified.
        if (isOnScreen()) {
            invalidate();
            onActiveChanged(z);
        }
    }

    public final short[] getPosition() {
        return ShortPair.create(this.left, this.top);
    }

    public final short[] getSize() {
        return ShortPair.create(this.width, this.height);
    }
}
