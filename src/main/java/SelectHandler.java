public final class SelectHandler
  extends ArrayHolder
{
  public final void suspend(int paramInt)
  {
    GameApp2.getInstance().getSession().sendCommand(type);
  }
}
