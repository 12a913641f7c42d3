/**
 * Options window that displays the session's name text in a single message box. While the box is
 * active it gets first refusal on key presses, repeats and releases. Anything it declines goes to
 * the base window. Command 4 switches the state controller to state 5, and releasing the window
 * stops all sound tracks after the base release.
 */
public final class OptionsScreen
  extends BaseWindow
{
  public MainScreen messageBox;
  
  public OptionsScreen()
  {
    super(31, 2752596);
    setFlag(2);
  }
  
  public final boolean onKeyPressed(int paramInt)
  {
    int i;
    if ((messageBox.active) && (messageBox.keyPressed(paramInt))) {
      i = 1;
    } else {
      i = 0;
    }
    if ((i == 0) && (!super.onKeyPressed(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final boolean handleCommand(int paramInt)
  {
    boolean bool = false;
    if (paramInt == 4) {
      // Command 4 is not marked handled, so after the dispatch the base class also processes it.
      GameApp2.getInstance().getStateController().dispatch(5);
    } else if (paramInt == 100) {
      bool = handleCommand(leftSoftKey.getValue());
    }
    if ((!bool) && (!super.handleCommand(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final boolean onKeyRepeated(int paramInt)
  {
    int i;
    if ((messageBox.active) && (messageBox.keyRepeated(paramInt))) {
      i = 1;
    } else {
      i = 0;
    }
    if ((i == 0) && (!super.onKeyRepeated(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final void attachContent()
  {
    super.attachContent();
    // Needs messageBox from bindView, and initSlots must have loaded it, before it is attached to
    // the child group.
    messageBox.attach(child);
    messageBox.show(GameApp2.getInstance().getSession().getNameText(), 6);
  }
  
  public final void bindView()
  {
    super.bindView();
    messageBox = new MainScreen(this);
    messageBox.init();
  }
  
  public final void initSlots()
  {
    super.initSlots();
    messageBox.loadResources();
  }
  
  public final boolean onKeyReleased(int paramInt)
  {
    int i;
    if ((messageBox.active) && (messageBox.keyReleased(paramInt))) {
      i = 1;
    } else {
      i = 0;
    }
    if ((i == 0) && (!super.onKeyReleased(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final void release()
  {
    messageBox.dispose();
    messageBox = null;
    super.release();
    // Tracks are stopped after the base release has run, and after the message box is gone.
    GameApp2.getInstance().getSoundPlayer().stopTracks();
  }
  
  public final boolean isHandleValid()
  {
    // The window counts as valid only once the message box resources are loaded as well.
    return (messageBox.isLoaded()) && (super.isHandleValid());
  }
}
