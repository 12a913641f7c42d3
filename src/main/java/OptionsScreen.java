public final class OptionsScreen
  extends BaseWindow
{
  public MainScreen menuView;
  
  public OptionsScreen()
  {
    super(31, 2752596);
    setFlag(2);
  }
  
  public final boolean isHovered(int paramInt)
  {
    int i;
    if ((menuView.active) && (menuView.keyPressed(paramInt))) {
      i = 1;
    } else {
      i = 0;
    }
    if ((i == 0) && (!super.isHovered(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final boolean checkOption(int paramInt)
  {
    boolean bool = false;
    if (paramInt == 4) {
      GameApp2.getInstance().getStateController().dispatch(5);
    } else if (paramInt == 100) {
      bool = checkOption(effect.getValue());
    }
    if ((!bool) && (!super.checkOption(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final boolean isDragging(int paramInt)
  {
    int i;
    if ((menuView.active) && (menuView.keyRepeated(paramInt))) {
      i = 1;
    } else {
      i = 0;
    }
    if ((i == 0) && (!super.isDragging(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final void attach2()
  {
    super.attach2();
    menuView.attach(child);
    menuView.show(GameApp2.getInstance().getSession().getNameText(), 6);
  }
  
  public final void bindView()
  {
    super.bindView();
    menuView = new MainScreen(this);
    menuView.init();
  }
  
  public final void initSlots()
  {
    super.initSlots();
    menuView.loadResources();
  }
  
  public final boolean isPressed(int paramInt)
  {
    int i;
    if ((menuView.active) && (menuView.keyReleased(paramInt))) {
      i = 1;
    } else {
      i = 0;
    }
    if ((i == 0) && (!super.isPressed(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final void release()
  {
    menuView.dispose();
    menuView = null;
    super.release();
    GameApp2.getInstance().getSoundPlayer().stopTracks();
  }
  
  public final boolean isHandleValid()
  {
    return (menuView.isLoaded()) && (super.isHandleValid());
  }
}
