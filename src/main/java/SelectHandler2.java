/**
 * Sends the inherited type to the session as a command; number is unused.
 */
public final class SelectHandler2 extends ArrayHolder {
    
    public final void applyCode(int number) {
        GameApp2.getInstance().getSession().sendCommand(type);
    }
}
