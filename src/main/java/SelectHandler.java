/**
 * Sends the inherited type value as a session command and ignores the number passed in.
 */
public final class SelectHandler
  extends ArrayHolder
{
  public final void applyCode(int number)
  {
    GameApp2.getInstance().getSession().sendCommand(type);
  }
}
