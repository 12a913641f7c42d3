public final class ScreenStack
{
  public NodeList stack = new NodeList();
  
  private void popUntil(int paramInt)
  {
    do
    {
      stack.removeFirst();
    } while ((peek() != null) && (peek().screenNumber != paramInt));
  }
  
  public final void popAll()
  {
    stack.removeFirst();
  }
  
  public final void popTop()
  {
    popUntil(0);
  }
  
  public final BaseWindow peek()
  {
    return stack.head;
  }
  
  public final void push(BaseWindow paramBaseWindow)
  {
    stack.addLast(paramBaseWindow);
  }
}
