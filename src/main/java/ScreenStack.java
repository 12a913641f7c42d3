public final class ScreenStack
{
  public NodeList stack = new NodeList();
  
  private void popUntil(int paramInt)
  {
    do
    {
      stack.removeFirst();
    } while ((peek() != null) && (peek().flags != paramInt));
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
  
  public final void push(BaseWindow paramBaseWindow)
  {
    stack.addFirst(paramBaseWindow);
  }
}
