public final class SelectHandler
  extends ArrayHolder
{
  public final void onEvent(int paramInt)
  {
    GameApp2.getInstance().getSession().select(value);
  }
}
