public final class SelectHandler
  extends ArrayHolder
{
  public final void applyCode(int paramInt)
  {
    GameApp2.getInstance().getSession().sendCommand(type);
  }
}
