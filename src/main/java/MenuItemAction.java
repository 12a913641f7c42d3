public final class MenuItemAction extends ArrayHolder {
    public final void applyCode(final int kind) {
        GameApp2.getInstance().getSession().sendCommand(this.type);
    }
}
