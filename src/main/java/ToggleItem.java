/**
 * Toggle group that tracks pressed, enabled and highlighted states and announces each change as an
 * event from itself. Pressing and highlighting are ignored while disabled, so disabling first
 * clears both. An optional linked widget stands in for the toggle whenever it is enabled.
 */
public final class ToggleItem extends Group {

    public final boolean onEvent(Widget source, int code, int value)
    {
        // Codes -121 to -119 with value 5 change the highlight: -121 clears it and the other two
        // set it; every other event goes to the parent.
        if(code >= -121 && code <= -119 && value == 5)
        {
            setHighlighted(code != -121);
            return true;
        } else
        {
            return super.onEvent(source, code, value);
        }
    }

    private void clearHighlight()
    {
        if(highlighted)
        {
            highlighted = false;
            // This path skips the enabled check and sends 3 rather than 0, so listeners can tell a
            // forced clear from a normal one.
            dispatchEvent(this, -125, 3);
        }
    }

    public final void setPressed(boolean flag)
    {
        applyPress(flag, false);
    }

    public final void setEnabled(boolean flag)
    {
        if(flag == enabled)
        {
            return;
        }
        // Highlight and press are cleared before enabled goes false, because applyPressState and
        // setHighlighted ignore calls once the toggle is disabled.
        if(!flag)
        {
            clearHighlight();
            setPressed(false);
        }
        enabled = flag;
        dispatchEvent(this, -126, enabled ? 1 : 0);
        if(!enabled && isInFocusChain())
        {
            focus();
        }
    }

    public final void readState(StateReader reader)
    {
        // The linked widget, enabled flag, variant and value follow the parent's state in this
        // fixed order.
        super.readState(reader);
        linked = Widget.castWidget(reader.readObject((byte)-58, true, false));
        enabled = reader.readBoolean();
        variant = reader.readByte();
        value = reader.readShort();
    }

    public static ToggleItem castToggleItem(Object o) {
        return (ToggleItem) o;
    }

    private void applyPress(boolean flag, boolean flag1)
    {
        applyPressState(flag, flag1, true);
    }

    public final void applyPressState(boolean flag, boolean flag1, boolean flag2)
    {
        if(!enabled)
        {
            return;
        }
        // Event -127 fires only when the pressed state actually changes.
        if(flag != pressed)
        {
            pressed = flag;
            dispatchEvent(this, -127, flag ? 1 : 0);
        }
        // Event -124 fires on each call while pressed and flag1 is set; setPressed passes false,
        // so it never sends it.
        if(pressed && flag1)
        {
            dispatchEvent(this, -124, flag2 ? 1 : 0);
        }
    }

    public boolean pressed;
    public boolean enabled;
    public boolean highlighted;
    public byte variant;
    public short value;
    public Widget linked;

    public final void setHighlighted(boolean flag)
    {
        if(!enabled || flag == highlighted)
        {
            return;
        } else
        {
            highlighted = flag;
            dispatchEvent(this, -125, highlighted ? 1 : 0);
            return;
        }
    }

    public final Widget resolveTarget()
    {
        if(enabled && linked != null)
        {
            return linked;
        } else
        {
            return this;
        }
    }

    public ToggleItem()
    {
        variant = -1;
    }
}
