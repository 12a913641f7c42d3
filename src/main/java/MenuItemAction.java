/**
 * Applying a code sends this item's type to the session as a command, and the number is unused.
 */
public final class MenuItemAction extends ArrayHolder {
    public final void applyCode(final int number) {
        GameApp2.getInstance().getSession().sendCommand(this.type);
    }
}
