/**
 * Sends its own type to the session as a command, ignoring the number passed in.
 */
public final class ResetPage extends ArrayHolder {
    @Override
    public final void applyCode(int number) {
        GameApp2.getInstance().getSession().sendCommand(this.type);
    }
}
