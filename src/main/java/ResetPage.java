public final class ResetPage extends ArrayHolder {
    @Override
    public final void suspend(int n) {
        GameApp2.getInstance().getSession().sendCommand(this.type);
    }
}
