public final class ActionMenu
  extends ScreenBase
{
  private void confirmSelection()
  {
    int i = timer.currentPageIndex();
    if (GameApp2.getInstance().getSession().getCollection().getEntry(i).owned)
    {
      RichText localRichText2 = new RichText(ScreenBase.getScreen(13));
      InstructionEncoder.insertNumber(localRichText2, i);
      cache.setText(localRichText2);
      return;
    }
    RichText localRichText1 = new RichText(ScreenBase.getScreen(12));
    InstructionEncoder.insertNumber(localRichText1, i);
    cache.setText(localRichText1);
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
	      cache.clear();
	      timer.setState(1);
	      timer.adjustScroll(5);
	      setState(4);
	}

  public ActionMenu(BattleScreen paramBattleScreen, MainScreen paramMainScreen, PageView paramPageView, SlidingMessage paramSlidingMessage, MenuScreen3 paramMenuScreen3)
  {
    super(paramBattleScreen, paramMainScreen, paramPageView, paramSlidingMessage, paramMenuScreen3);
    timer.setState(3);
    GameApp2.getInstance().getSession().logEvent(23, GameApp2.getInstance().getSession().getCollection().size);
  }
  
  private boolean isLocked()
  {
    return view.state == 2;
  }
  
  private void toggleOption()
  {
	  int i = timer.currentPageIndex();
	    CollectionEntry localEntry = GameApp2.getInstance().getSession().getCollection().getEntry(i);
	    if (!localEntry.owned)
	    {
	      setRegion(7, 17, 8, -14);
	      view.showDetail(localEntry.getDetail());
      return;
    }
    timer.onShow();
  }
  
  private void cancelMenu()
  {
    GameApp2.getInstance().getSession().logEvent(22, timer.currentPageIndex());
    view.hide();
    openMenu();
  }


}
