public final class MenuItemAction extends ArrayHolder {
    public final void suspend(final int kind) {
        GameApp2.getInstance().getSession().trigger(this.kind);
    }
}
