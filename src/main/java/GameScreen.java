/**
 * Base screen that owns a main message panel, a side menu, a ticker and, when the session has a
 * script, a hint loop. bindView builds these parts and initSlots loads their resources. release
 * sends command 25 to the session and then disposes them before calling the base release. When
 * busy (visible and persistent), key events go to the main panel first and then to the base
 * window. Opening an index shows the session's animation text and disables the side menu until
 * dismissHint re-enables it and re-runs layout.
 */
public abstract class GameScreen
  extends BaseWindow
{
	  public MainScreen mainPanel;
	  public MenuScreen3 sideMenu;
	  public SlidingMessage ticker;
	  public MessageLoop hintPanel;
  
  public final boolean acceptsKey(int paramInt)
  {
    return super.acceptsKey(paramInt);
  }
  
  public boolean canOpen(int paramInt)
  {
    return true;
  }
  
  public boolean handleCommand(int paramInt)
  {
    boolean bool = false;
    // Command -60 dismisses the hint only when the main panel is active, and it is never consumed
    // here, so the base class always sees it too.
    if (paramInt == -60)
    {
      if (mainPanel.active) {
        dismissHint();
      }
    }
    else if (paramInt == 39)
    {
      dismissHint();
      bool = true;
    }
    else if (paramInt == 100)
    {
      // Command 100 is re-dispatched as the left soft key's current value; if that value is
      // handled, 100 counts as handled.
      bool = handleCommand(leftSoftKey.getValue());
    }
    if ((!bool) && (!super.handleCommand(paramInt))) {
      return false;
    }
    return true;
  }
  
  /**
   * Reverses openIndex: hides the panel, sends session command 18, runs the hint loop, re-enables
   * the side menu, then lays out again through onActivate.
   */
  public final void dismissHint()
  {
    mainPanel.hide();
    GameApp2.getInstance().getSession().sendCommand(18);
    hideHint();
    sideMenu.setEnabled(true);
    onActivate();
  }
  
  public abstract void layoutContent();
  
  public void update()
  {
    // refreshMenu also calls layoutContent, so every update lays out twice; subclasses must
    // tolerate repeated calls.
    super.update();
    refreshMenu();
    layoutContent();
  }
  
  public final void hideHint()
  {
    if (hintPanel != null) {
      hintPanel.run();
    }
  }
  
  public void initSlots()
  {
    super.initSlots();
    sideMenu.loadResources();
    ticker.loadResources();
    mainPanel.loadResources();
  }
  
  public void onAction(int paramInt1, int paramInt2)
  {
    // Action 10 hides the side-menu item whose index is given in the second argument.
    if (paramInt1 == 10) {
      sideMenu.setItemVisible(paramInt2, false);
    }
  }

  // before the script is replayed: every side-menu item locked until an action 10 frees it
  public void onTick()
  {
    sideMenu.showAll();
  }
  
  public void onDetach()
  {
    setLabels(4, 0, 4, 0);
    super.onDetach();
  }
  
  public void onEnter()
  {
    super.onEnter();
    setLabels(4, 0, 4, 0);
  }
  
  public void onInit()
  {
    super.onInit();
    // Command 26 is skipped when there is no session or the session is in mode 6; bindView applies
    // the same guard.
    if ((GameApp2.getInstance().getSession() != null) && (GameApp2.getInstance().getSession().mode != 6)) {
      GameApp2.getInstance().getSession().sendCommand(26);
    }
  }

  public void onPostOpen(int paramInt) {}

  public void bindView()
  {
    super.bindView();
    this.sideMenu = new MenuScreen3(this);
    this.sideMenu.init();
    if ((GameApp2.getInstance().getSession() != null) && (GameApp2.getInstance().getSession().hasScript()))
    {
      // A scripted session gets an EmptyScene as ticker, shared with the MessageLoop that hideHint
      // and updateHint drive. Otherwise hintPanel stays null and those two calls do nothing.
      this.ticker = new EmptyScene(this);
      this.hintPanel = new MessageLoop(this, (EmptyScene)this.ticker);
    }
    else
    {
      this.ticker = new SlidingMessage(this);
    }
    this.ticker.init();
    this.mainPanel = new MainScreen(this);
    this.mainPanel.init();
    if ((GameApp2.getInstance().getSession() != null) && (GameApp2.getInstance().getSession().mode != 6)) {
      GameApp2.getInstance().getSession().sendCommand(26);
    }
  }
  
  public void onPrepare()
  {
    GameApp2.getInstance().getStateController().update();
  }
  
  public final void onStart()
  {
    super.onStart();
    if ((GameApp2.getInstance().getSession() != null) && (GameApp2.getInstance().getSession().mode != 6)) {
      GameApp2.getInstance().getSession().sendCommand(25);
    }
  }
  
  public void onActivate()
  {
    layoutContent();
  }

  public void release()
  {
    if ((GameApp2.getInstance().getSession() != null) && (GameApp2.getInstance().getSession().mode != 6)) {
      GameApp2.getInstance().getSession().sendCommand(25);
    }
    this.hintPanel = null;
    this.sideMenu.dispose();
    this.sideMenu = null;
    this.ticker.dispose();
    this.ticker = null;
    this.mainPanel.dispose();
    this.mainPanel = null;
    super.release();
  }
  
  public final void refreshMenu()
  {
    // When timer is 2 the side-menu cursor is reset to 4 before layout.
    if (timer == 2) {
      sideMenu.setCursor(4);
    }
    layoutContent();
  }
  
  public void showItem(RichText paramRichText, int paramInt)
  {
    mainPanel.show(paramRichText, InstructionEncoder.getStackDelta(paramInt));
  }
  
  public final void updateHint()
  {
    if (hintPanel != null) {
      hintPanel.refreshPending();
    }
  }
  
  public GameScreen(int flags, int resourceId)
  {
    super(flags, resourceId);
  }
  
  public final boolean isBusy()
  {
    return (isVisible()) && (isPersistent());
  }
  
  public boolean onKeyRepeated(int paramInt)
  {
    int i = 0;
    if (isBusy()) {
      // Repeated keys are offered to the main panel, then to the side menu; press and release
      // below only try the main panel.
      if ((!mainPanel.keyRepeated(paramInt)) && (!sideMenu.onKey(paramInt))) {
        i = 0;
      } else {
        i = 1;
      }
    }
    if ((i == 0) && (!super.onKeyRepeated(paramInt))) {
      return false;
    }
    return true;
  }
  
  public boolean isHandleValid()
  {
    return (mainPanel.isLoaded()) && (sideMenu.isLoaded()) && (ticker.isLoaded()) && (super.isHandleValid());
  }
  
  public boolean onKeyPressed(int paramInt)
  {
    int i = 0;
    if (isBusy()) {
      if (!mainPanel.keyPressed(paramInt)) {
        i = 0;
      } else {
        i = 1;
      }
    }
    if ((i == 0) && (!super.onKeyPressed(paramInt))) {
      return false;
    }
    return true;
  }
  
  public boolean onKeyReleased(int paramInt)
  {
    int i = 0;
    if (isBusy()) {
      if (!mainPanel.keyReleased(paramInt)) {
        i = 0;
      } else {
        i = 1;
      }
    }
    if ((i == 0) && (!super.onKeyReleased(paramInt))) {
      return false;
    }
    return true;
  }
  
  public final void openIndex(int paramInt)
  {
    // Both conditions must hold to show the text and lock the side menu. onPostOpen still runs for
    // every index, even when nothing opened.
    if ((canOpen(paramInt)) && (isBusy()))
    {
      setLabels(7, 39, 8, -14);
      showItem(new RichText(GameApp2.getInstance().getSession().getAnimText()), paramInt);
      mainPanel.redraw();
      sideMenu.setEnabled(false);
    }
    onPostOpen(paramInt);
  }
  
  public void onCancel()
  {
    sideMenu.setCursor(4);
  }
}
