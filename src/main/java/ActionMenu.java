public final class ActionMenu
  extends ScreenBase
{
  private void confirmSelection()
  {
    int i = timer.currentPageIndex();
    if (GameApp2.getInstance().getSession().getCurrentSlot().findEntry(i).isFlagged)
    {
      RichText localRichText2 = new RichText(ScreenBase.loadScreenText(13));
      InstructionEncoder.replaceObjectName(localRichText2, i);
      cache.show(localRichText2);
      return;
    }
    RichText localRichText1 = new RichText(ScreenBase.loadScreenText(12));
    InstructionEncoder.replaceObjectName(localRichText1, i);
    cache.show(localRichText1);
  }
  
  public final void halt()
  {
    super.halt();
  }
  
  public final void onHide()
  {
    super.onHide();
    confirmSelection();
  }
  
  public final boolean onKey(int paramInt)
  {
    int i = 1;
    switch (paramInt)
    {
    case 6: 
      if (isLocked()) {
        cancelMenu();
      }
      break;
    case 11: 
      openMenu();
      break;
    case 16: 
      toggleOption();
      break;
    case 17: 
      cancelMenu();
      break;
    case 35: 
      onSelect(3);
      break;
    case 36: 
      onSelect(4);
      break;
    default: 
      i = 0;
      break;
    }
    if ((i == 0) && (!super.onKey(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final boolean onSelect(int paramInt)
  {
    if ((!isLocked()) && (!view.active)) {
      switch (paramInt)
      {
      case 3: 
      case 4: 
        timer.onHide();
        int i;
        if (paramInt == 4) {
          i = 0;
        } else {
          i = 1;
        }
        timer.stepPage(i);
        confirmSelection();
        return true;
      default: 
        break;
      }
    }
    return super.onSelect(paramInt);
  }
  
  public final void onShow()
  {
    if (isLocked()) {
      cancelMenu();
    }
  }
  
  public final void update()
  {
    setRegion(7, 16, 1, 11);
  }

  private void openMenu() {
	      cache.hide();
	      timer.setState(1);
	      timer.adjustScroll(5);
	      setState(4);
	}

  public ActionMenu(BattleScreen paramBattleScreen, MainScreen paramMainScreen, PageView paramPageView, SlidingMessage paramSlidingMessage, MenuScreen3 paramMenuScreen3)
  {
    super(paramBattleScreen, paramMainScreen, paramPageView, paramSlidingMessage, paramMenuScreen3);
    timer.setState(3);
    GameApp2.getInstance().getSession().sendCommandWithArg(23, GameApp2.getInstance().getSession().getCurrentSlot().entries.size());
  }
  
  private boolean isLocked()
  {
    return view.mode == 2;
  }
  
  private void toggleOption()
  {
	  int i = timer.currentPageIndex();
	    PendingItem localEntry = GameApp2.getInstance().getSession().getCurrentSlot().findEntry(i);
	    if (!localEntry.isFlagged)
	    {
	      setRegion(7, 17, 8, -14);
	      view.show(localEntry.resolve());
      return;
    }
    timer.onShow();
  }
  
  private void cancelMenu()
  {
    GameApp2.getInstance().getSession().sendCommandWithArg(22, timer.currentPageIndex());
    view.hide();
    openMenu();
  }


}
