public class NullHandler
{
  public void onEvent(int paramInt) {}
  
  public static boolean isEnabled()
  {
    return false;
  }
}
