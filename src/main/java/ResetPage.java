public final class ResetPage extends ArrayHolder {
    @Override
    public final void applyCode(int n) {
        GameApp2.getInstance().getSession().sendCommand(this.type);
    }
}
