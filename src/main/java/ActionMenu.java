/**
 * Shows a paged list of session entries in the room view and reports the entry under the cursor
 * through the ticker. Key codes are mapped to actions: open the menu, toggle the current entry,
 * cancel, or step a page. A step goes through onSelect, which moves the room view and then
 * refreshes the ticker text. While the message box is in mode 2 the screen counts as locked, and
 * several paths fall back to cancelMenu. That method reports the current page index to the session
 * before reopening the menu.
 */
public final class ActionMenu
  extends ScreenBase
{
  /**
   * Picks the ticker text by the current entry's isFlagged state: text 13 for a flagged entry,
   * text 12 otherwise. Before showing it, it passes the text through replaceObjectName with the
   * same entry index.
   */
  private void confirmSelection()
  {
    int i = roomView.currentPageIndex();
    if (GameApp2.getInstance().getSession().getCurrentSlot().findEntry(i).isFlagged)
    {
      RichText entryText = new RichText(ScreenBase.loadScreenText(13));
      InstructionEncoder.replaceObjectName(entryText, i);
      ticker.show(entryText);
      return;
    }
    RichText entryText = new RichText(ScreenBase.loadScreenText(12));
    InstructionEncoder.replaceObjectName(entryText, i);
    ticker.show(entryText);
  }
  
  public final void halt()
  {
    super.halt();
  }
  
  public final void onHide()
  {
    super.onHide();
    // Runs after the base hide so the ticker is refreshed for the page that stays selected.
    confirmSelection();
  }
  
  public final boolean onKey(int key)
  {
    // Set to 1 whenever a case below handles the key; only the default case clears it, so unlisted
    // keys fall through to the base handler.
    int i = 1;
    switch (key)
    {
    case 6: 
      // Key 6 only acts while the message box is in mode 2; otherwise it is consumed with no
      // effect.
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
    if ((i == 0) && (!super.onKey(key))) {
      return false;
    }
    return true;
  }
  
  public final boolean onSelect(int key)
  {
    // Paging is refused while locked or while the message box is showing, and the key then goes to
    // the base class.
    if ((!isLocked()) && (!messageBox.active)) {
      switch (key)
      {
      case 3: 
      case 4: 
        roomView.onHide();
        int i;
        // Maps the key to a PageView direction: key 4 gives direction 0 (next page, pageIndex + 1)
        // and key 3 gives direction 1 (previous page). Both are clamped inside stepPage.
        if (key == 4) {
          i = 0;
        } else {
          i = 1;
        }
        roomView.stepPage(i);
        confirmSelection();
        return true;
      default: 
        break;
      }
    }
    return super.onSelect(key);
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

  /**
   * Hides the ticker and puts the room view in state 1 (arrow sprites on, frame view state 0).
   * adjustScroll(5) sets the scroll target to the far right, but only when the content is wider
   * than the view.
   */
  private void openMenu() {
	      ticker.hide();
	      roomView.setState(1);
	      roomView.adjustScroll(5);
	      setState(4);
	}

  public ActionMenu(BattleScreen owner, MainScreen messageBox, PageView roomView, SlidingMessage ticker, MenuScreen3 menu)
  {
    super(owner, messageBox, roomView, ticker, menu);
    // State 3 starts the room view in page-layout mode with its list text visible.
    roomView.setState(3);
    // Tells the session how many entries the current slot holds, under command 23.
    GameApp2.getInstance().getSession().sendCommandWithArg(23, GameApp2.getInstance().getSession().getCurrentSlot().entries.size());
  }
  
  private boolean isLocked()
  {
    return messageBox.mode == 2;
  }
  
  private void toggleOption()
  {
	  // The entry index is the page group's layer minus 1, as computed by
	  // PageView.currentPageIndex.
	  int i = roomView.currentPageIndex();
	    PendingItem pendingItem = GameApp2.getInstance().getSession().getCurrentSlot().findEntry(i);
	    // An unflagged entry gets its resolved text shown in the message box. A flagged one only
	    // restarts the room view's frame animation.
	    if (!pendingItem.isFlagged)
	    {
	      setRegion(7, 17, 8, -14);
	      messageBox.show(pendingItem.resolve());
      return;
    }
    roomView.onShow();
  }
  
  private void cancelMenu()
  {
    // Command 22 carries the page index being left, before the box is hidden and the menu
    // reopened.
    GameApp2.getInstance().getSession().sendCommandWithArg(22, roomView.currentPageIndex());
    messageBox.hide();
    openMenu();
  }


}
