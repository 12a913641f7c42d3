/**
 * Stack of windows kept in a node list whose head is the top. Pushes and pops act on the head.
 */
public final class ScreenStack
{
  public NodeList stack = new NodeList();
  
  private void popUntil(int flags)
  {
    // At least one window is removed even if the top already has the given number. Popping stops
    // at the first window numbered flags, or when the stack is empty.
    do
    {
      stack.removeFirst();
    } while ((peek() != null) && (peek().screenNumber != flags));
  }
  
  public final void popOne()
  {
    stack.removeFirst();
  }
  
  public final void popToBase()
  {
    popUntil(0);
  }
  
  public final BaseWindow peek()
  {
    return stack.head;
  }
  
  public final void push(BaseWindow window)
  {
    stack.addFirst(window);
  }
}
