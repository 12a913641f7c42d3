/**
 * Event handler that ignores every event and reports itself as never enabled.
 */
public class NullHandler
{
  public void onEvent(int event) {}
  
  public static boolean isEnabled()
  {
    return false;
  }
}
