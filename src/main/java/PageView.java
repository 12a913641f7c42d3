/**
 * Scrolls a wide content sprite inside a narrower root group, page by page, and draws overlays
 * chosen by an integer state. scrollPos is the current offset and scrollOffset the target. Each
 * onValue tick feeds scrollBy, which turns elapsed value into whole drag steps, moves scrollPos
 * toward the target without overshoot, then repositions the content, arrows, detail sprite, slider
 * and page frame in updateFrame. setState runs exit actions for the old state and entry actions
 * for the new one. The required lifecycle order is init (fetch models, create child views),
 * loadResources (bind sprites and pages), attach (position sprites), then dispose.
 */
public final class PageView
  extends BaseScreen
{
  public LabelItem contentSprite;
  public PackedState focusSlider;
  public LabelItem leftArrow;
  public LabelItem rightArrow;
  public Slot iconEntity;
  public LabelItem detailSprite;
  public Slot previewEntity;
  public short scrollPos;
  public short scrollOffset;
  public int itemId;
  public int slot;
  public short rightEdge;
  public short leftEdge;
  public int state;
  public short pageWidth;
  public short viewWidth;
  public short pageLeft;
  public short pageTop;
  public int pageIndex;
  public int pageCount;
  public Group[] pages = null;
  public int swipeAccum;
  public int dragAccum;
  public BaseWindow owner;
  public ListScreen frameView;
  public PanelLayer listPanel;
  public PackedState pageSlider;
  
  /**
   * Direction 0 means forward and is allowed before the last page; direction 1 means back and is
   * allowed after the first. Any other value returns false.
   */
  private boolean canStep(int paramInt)
  {
    switch (paramInt)
    {
    case 0: 
      if (pageIndex < pageCount - 1) {
        return true;
      }
      break;
    case 1: 
      if (pageIndex > 0) {
        return true;
      }
      break;
    default: 
      break;
    }
    return false;
  }
  
  private void bindSprites()
  {
    if (iconEntity != null)
    {
      leftArrow = LabelItem.castLabelItem(iconEntity.entity.getObject(4));
      rightArrow = LabelItem.castLabelItem(iconEntity.entity.getObject(6));
    }
  }
  
  /**
   * Moves the detail sprite linearly from rightEdge at scrollPos 0 toward leftEdge at full scroll,
   * in screen space. Example: edges 20 and 180, max scroll 100, scrollPos 50, sprite width 10 give
   * 20 + 160*50/100 - 50 - 5 = 45. With no scroll range it is centred between the edges.
   */
  private short detailX()
  {
    int i = maxScroll();
    short s;
    if (i == 0) {
      s = (short)((leftEdge + rightEdge) / 2 - scrollPos - detailSprite.width / 2);
    } else {
      s = (short)(leftEdge + (rightEdge - leftEdge) * (i - scrollPos) / i - scrollPos - detailSprite.width / 2);
    }
    return s;
  }
  
  private boolean hasFrame()
  {
    // Only states 4, 5, 8 and 9 show the list-panel frame.
    if ((state != 9) && (state != 5) && (state != 4) && (state != 8)) {
      return false;
    }
    return true;
  }
  
  private int maxScroll()
  {
    return (short)(contentSprite.width - root.width);
  }
  
  /**
   * Maps item ids 0 to 7 to their page-view model resources; any other id falls back to 175.
   */
  private static int slotResource(int paramInt)
  {
    switch (paramInt)
    {
    default: 
      return 175;
    case 0: 
      return 851994;
    case 1: 
      return 917532;
    case 2: 
      return 983070;
    case 3: 
      return 1048608;
    case 4: 
      return 1114146;
    case 5: 
      return 1179684;
    case 6: 
      return 1245222;
    case 7: 
      return 1310760;
    }
  }
  
  private void showFrame()
  {
    listPanel.resetLayout();
  }
  
  private void showSprites(boolean paramBoolean)
  {
    // Each arrow is hidden at its own scroll limit: the left one at 0 and the right one at maximum
    // scroll.
    boolean leftShown = (paramBoolean) && (scrollPos != 0);
    leftArrow.bringToFront();
    leftArrow.setVisible(leftShown);
    boolean rightShown = (paramBoolean) && (scrollPos != (short)(contentSprite.width - root.width));
    rightArrow.bringToFront();
    rightArrow.setVisible(rightShown);
  }
  
  private void updateFrame()
  {
    // The content is shifted left by scrollPos, so content coordinates minus scrollPos give
    // positions on screen.
    contentSprite.setPosition((short)-scrollPos, contentSprite.top);
    boolean sliderShown;
    if ((state != 6) && (state != 7)) {
      sliderShown = false;
    } else {
      sliderShown = true;
    }
    boolean j = sliderShown;
    pageSlider.setVisible(sliderShown);
    if (detailSprite != null)
    {
      if ((state == 1) || (state == 2)) {
        detailSprite.setPosition(detailX(), (short)(root.height - detailSprite.height));
      }
      LabelItem detailLabel = detailSprite;
      boolean detailShown;
      if ((state != 1) && (state != 2)) {
        detailShown = false;
      } else {
        detailShown = true;
      }
      detailLabel.setVisible(detailShown);
      // The slider spec is reloaded only when a detail sprite exists, even though the slider
      // visibility was set above regardless.
      if (j) {
        loadSpecs();
      }
    }
    if (state == 3) {
      layoutPage();
    }
    if (hasFrame()) {
      showFrame();
    }
    root.invalidate();
  }
  
  public final void adjustScroll(int paramInt)
  {
    // Ignored entirely when the content fits the view. Modes 0-2 set the swipe direction used in
    // state 1 (none, left, right), and modes 4 and 5 set the target to the start or end.
    if (contentSprite.width > root.width) {
      switch (paramInt)
      {
      case 0: 
        swipeAccum = 0;
        return;
      case 1: 
        swipeAccum = -1;
        return;
      case 2: 
        swipeAccum = 1;
        return;
      case 4: 
        scrollOffset = 0;
        return;
      case 5: 
        scrollOffset = (short)(contentSprite.width - root.width);
        break;
      default: 
        break;
      }
    }
  }
  
  public final void attach(Group parentGroup)
  {
    super.attach(parentGroup);
    focusSlider = new PackedState();
    focusSlider.setPosition((short)0, root.top);
    focusSlider.setSize((short)GameConstants.getPageViewWidth(), root.height);
    focusSlider.setParent(parentGroup);
    focusSlider.setVisible(true);
    // Starting with the target at the far end and the position at 0 makes later ticks scroll
    // across the content.
    scrollOffset = (short)(contentSprite.width - root.width);
    scrollPos = 0;
    short s1;
    if (detailSprite != null)
    {
      // The detail sprite starts at the right edge to match scrollPos 0 in detailX, or centred
      // between the edges when there is nothing to scroll.
      short s2 = (short)(rightEdge + detailSprite.width / 2);
      if (contentSprite.width <= root.width) {
        s2 = (short)((rightEdge + leftEdge) / 2 + detailSprite.width / 2);
      }
      detailSprite.setPosition(s2, (short)(root.height - detailSprite.height));
    }
    register();
    leftArrow.setParent(root);
    s1 = (short)GameConstants.getPageArrowMargin();
    // Both arrows sit at the content's bottom, raised by the arrow's height less the inset plus
    // the lift, and held one margin in from each side.
    leftArrow.setPosition(s1, (short)(contentSprite.height - (
      leftArrow.height - GameConstants.getPageArrowInset() + GameConstants.getPageArrowLift())));
    rightArrow.setParent(root);
    rightArrow.setPosition((short)(root.width - rightArrow.width - GameConstants.getPageArrowMargin()), 
      (short)(contentSprite.height - (
      rightArrow.height - GameConstants.getPageArrowInset() + GameConstants.getPageArrowLift())));
    frameView.attach(root);
    listPanel.attach(root, 1);
  }
  
  public final int currentPageIndex()
  {
    // Page groups are matched to session entries through their layer value minus 1.
    return pages[pageIndex].layer - 1;
  }
  
  public final void dispose()
  {
    if (focusSlider != null)
    {
      focusSlider.setParent(null);
      focusSlider = null;
    }
    if (leftArrow != null)
    {
      leftArrow.setParent(null);
      leftArrow = null;
    }
    if (rightArrow != null)
    {
      rightArrow.setParent(null);
      rightArrow = null;
    }
    // Child sprites are detached before unregistering. The model slots are released only after the
    // base dispose.
    unregister();
    listPanel.dispose();
    listPanel = null;
    frameView.dispose();
    frameView = null;
    if (detailSprite != null)
    {
      detailSprite.setParent(null);
      detailSprite = null;
    }
    if (previewEntity != null) {
      ModelCache.release(previewEntity);
    }
    pages = null;
    super.dispose();
    ModelCache.release(iconEntity);
    ModelCache.release(resourceLoader);
  }
  
  public final boolean isAtTarget()
  {
    return scrollOffset == scrollPos;
  }
  
  public final boolean isLoaded()
  {
    return (resourceLoader.isEntityActive()) && (frameView.isLoaded()) && (listPanel.isLoaded());
  }
  
  public final void onHide()
  {
    frameView.stop();
  }
  
  public final void onShow()
  {
    frameView.start();
  }
  
  public final void loadResources()
  {
    super.loadResources();
    // Model object layout: 1 is the root, 2 the content sprite, 3 the slider, 4 and 5 the edges, 6
    // the slider spec, 7 the page count, and 8 onward the pages.
    root = Group.castGroup(resourceLoader.entity.getObject(1));
    contentSprite = LabelItem.castLabelItem(resourceLoader.entity.getObject(2));
    pageSlider = PackedState.castPackedState(resourceLoader.entity.getObject(3));
    // Edges are stored as percentages of the content width: 90 with a 400-wide sprite gives 360.
    rightEdge = (short)(resourceLoader.entity.getInt(4) * contentSprite.width / 100);
    leftEdge = (short)(resourceLoader.entity.getInt(5) * contentSprite.width / 100);
    closeList();
    pageCount = resourceLoader.entity.getInt(7);
    pages = new Group[pageCount];
    for (int i = 0; i < pageCount; i++) {
      pages[i] = Group.castGroup(resourceLoader.entity.getObject(i + 8));
    }
    // Must follow the root and content binding, because refreshDetail parents to root and scrolls
    // against contentSprite.
    if (previewEntity != null) {
      refreshDetail();
    }
    bindSprites();
    frameView.loadResources();
  }
  
  private void loadSpecs()
  {
    short[] sliderSpec = Vec3Util.cast(this.resourceLoader.entity.getObject(6));
    pageSlider.setState(sliderSpec);
  }
  
  public final void init()
  {
    super.init();
    // Must run before loadResources, which uses resourceLoader, listPanel and frameView.
    this.resourceLoader = ModelCache.fetch(slotResource(this.itemId));
    if (isSlotValid()) {
      this.previewEntity = ModelCache.fetch(InstructionEncoder.getSuspectSpriteId(this.slot));
    }
    this.iconEntity = ModelCache.fetch(524304);
    this.frameView = new ListScreen(this.owner);
    this.frameView.init();
    this.listPanel = new PanelLayer(this.owner);
    this.listPanel.init();
  }
  
  private boolean isSlotValid()
  {
    // Only slots below 6 other than -1 have a preview model; see setSlot.
    return (slot < 6) && (slot != -1);
  }
  
  public final boolean hasPreview()
  {
    return previewEntity.isEntityActive();
  }
  
  private void layoutPage()
  {
    pageWidth = pages[pageIndex].width;
    viewWidth = pages[pageIndex].height;
    pageLeft = pages[pageIndex].left;
    pageTop = pages[pageIndex].top;
    // Arrow hint for the frame: 0 when both directions are open, 2 on the first page, and 1 on the
    // last. A single page gives 1 because the second check runs last.
    int i = 0;
    if (!canStep(1)) {
      i = 2;
    }
    if (!canStep(0)) {
      i = 1;
    }
    // Flagged entries get a steady frame and unflagged ones a blinking frame.
    boolean bool = GameApp2.getInstance().getSession().getCurrentSlot().findEntry(currentPageIndex()).isFlagged;
    frameView.setBlink(!bool);
    ListScreen pageFrame = frameView;
    boolean atPageBounds;
    if ((pages[pageIndex].left == pageLeft) && (pages[pageIndex].top == pageTop) && (pages[pageIndex].width == pageWidth) && (pages[pageIndex].height == viewWidth)) {
      atPageBounds = true;
    } else {
      atPageBounds = false;
    }
    pageFrame.enabled = atPageBounds;
    // The list panel is laid out one margin larger on every side than the page frame. With page
    // left 100, scrollPos 40 and margin 4, x is 56 and the width is pageWidth + 8. viewWidth holds
    // the page height here.
    setBounds((short)(pageLeft - scrollPos - 0 - GameConstants.getPageFrameMargin()), 
      (short)(pageTop + contentSprite.top - 0 - GameConstants.getPageFrameMargin()), 
      (short)(pageWidth + 2 * (GameConstants.getPageFrameMargin() + 0)), 
      (short)(viewWidth + 2 * (GameConstants.getPageFrameMargin() + 0)));
    frameView.layout((short)(pageLeft - scrollPos - 0), (short)(pageTop + contentSprite.top - 0), 
      (short)(pageWidth + 0), (short)(viewWidth + 0), i, bool);
  }
  
  public final void onValue(int paramInt1, int paramInt2)
  {
    super.onValue(paramInt1, paramInt2);
    // In state 3 the target is re-centred on the current page before the tick scrolls toward it;
    // state 0 never scrolls.
    if (state == 3) {
      centerScroll();
    }
    if (state != 0) {
      scrollBy(paramInt2);
    }
    boolean bool;
    if (state == 1) {
      bool = true;
    } else {
      bool = false;
    }
    showSprites(bool);
  }
  
  private void moveScroll(int paramInt)
  {
    // Steps toward the target by paramInt and stops at it rather than passing it: position 10,
    // target 4, step 5 gives 5, then 4. The result is then clamped to 0..maxScroll.
    if (scrollPos != scrollOffset)
    {
      int i = 1;
      if (scrollOffset < scrollPos) {
        i = -1;
      }
      scrollPos = (short)(scrollPos + i * paramInt);
      if (((i > 0) && (scrollPos > scrollOffset)) || ((i < 0) && (scrollPos < scrollOffset))) {
        scrollPos = scrollOffset;
      }
    }
    scrollPos = ((short)UiUtil.clamp(scrollPos, 0, maxScroll()));
  }
  
  public PageView(BaseWindow paramBaseWindow, int paramInt1, int paramInt2)
  {
    super(paramBaseWindow);
    itemId = paramInt1;
    slot = paramInt2;
    state = 0;
    owner = paramBaseWindow;
    swipeAccum = 0;
  }
  
  private void centerScroll() {
      // Target that centres the current page in the view: page left 300, width 100, view 240 gives
      // 300 - 70 = 230, clamped to the scroll range.
      scrollOffset = (short) UiUtil.clamp(pages[pageIndex].left - (GameConstants.getPageViewWidth()
              - pages[pageIndex].width) / 2, 0, contentSprite.width - root.width);
      if (frameView.model.isRegistered()) {
          frameView.stop();
      }
  }
  

  private void closeList() {
	      listPanel.loadResources();
	  }

  private void scrollBy(int paramInt)
  {
    // Zero or negative input still counts as one unit, so refreshScroll's scrollBy(0) advances the
    // accumulator.
    if (paramInt <= 0) {
      paramInt = 1;
    }
    dragAccum += paramInt;
    // Only whole drag steps move the view, and the remainder is kept for the next tick. With a
    // step of 4, a stored 3 plus 6 gives 2 steps and leaves 1.
    int i = dragAccum / GameConstants.getPageDragStep();
    dragAccum %= GameConstants.getPageDragStep();
    if (state == 1) {
      // In state 1 the target drifts by the swipe direction once per step, kept within range.
      scrollOffset = ((short)UiUtil.clamp(scrollOffset + i * swipeAccum, 0, maxScroll()));
    }
    moveScroll(i);
    updateFrame();
  }
  
  private void setBounds(short boundsX, short boundsY, short boundsWidth, short boundsHeight)
  {
    listPanel.layoutPanes(boundsX, boundsY, boundsWidth, boundsHeight);
  }
  
  public final void setDetailVisible(boolean paramBoolean)
  {
    if (detailSprite != null) {
      detailSprite.setVisible(paramBoolean);
    }
  }
  
  public final void setListVisible(boolean paramBoolean)
  {
    listPanel.setActive(paramBoolean);
  }
  
  public final void setSlot(int paramInt)
  {
    // The detail sprite is always detached. For a valid new slot the preview model is swapped, but
    // the sprite is not rebuilt here. Calling with the same slot rebuilds it through
    // refreshDetail. An invalid slot keeps the old preview model.
    if (detailSprite != null)
    {
      detailSprite.setParent(null);
      detailSprite = null;
    }
    if ((paramInt < 6) && (paramInt != -1))
    {
      if (slot != paramInt)
      {
        ModelCache.release(previewEntity);
        previewEntity = ModelCache.fetch(InstructionEncoder.getSuspectSpriteId(paramInt));
      }
      else
      {
        refreshDetail();
      }
    }
    slot = paramInt;
  }
  
  public final void setState(int paramInt)
  {
    // Exit actions run only on a real change, but the entry actions below run even when the state
    // is unchanged.
    if (state != paramInt) {
      switch (state)
      {
      case 0: 
        root.setVisible(true);
        focusSlider.sendToBack();
        break;
      case 1: 
        showSprites(false);
        break;
      case 3: 
      case 4: 
      case 5: 
      case 8: 
      case 9: 
        setTextVisible(false);
        break;
      default: 
        break;
      }
    }
    switch (paramInt)
    {
    case 0: 
      root.setVisible(false);
      focusSlider.bringToFront();
      break;
    case 1: 
      // State 1 shows the arrows and then shares state 2's frame-view setting.
      showSprites(true);
      // falls through
    case 2: 
      frameView.setState(0);
      break;
    case 3: 
      // State 3 sets frame-view state 1 and then shares the text visibility of states 4, 5, 8 and
      // 9.
      frameView.setState(1);
      // falls through
    case 4: 
    case 5: 
    case 8: 
    case 9: 
      setTextVisible(true);
      break;
    default: 
      break;
    }
    state = paramInt;
  }
  
  public final void stepPage(int paramInt)
  {
    switch (paramInt)
    {
    case 0: 
      pageIndex += 1;
      // Clamped to the last page. With zero pages it settles at -1.
      if (pageIndex >= pageCount)
      {
        pageIndex = (pageCount - 1);
        return;
      }
      break;
    case 1: 
      pageIndex -= 1;
      if (pageIndex < 0) {
        pageIndex = 0;
      }
      break;
    default: 
      break;
    }
  }
  
  public final void refreshDetail()
  {
    this.detailSprite = LabelItem.castLabelItem(this.previewEntity.entity.getObject(0));
    int i;
    // States 6 and 7 use data object 2 for the sprite frame and other states use object 1; only
    // state 6 mirrors the sprite.
    if ((this.state != 6) && (this.state != 7)) {
      i = 0;
    } else {
      i = 1;
    }
    boolean bool;
    if (this.state == 6) {
      bool = true;
    } else {
      bool = false;
    }
    this.detailSprite.setFlipX(bool);
    int j;
    if (i != 0) {
      j = 2;
    } else {
      j = 1;
    }
    byte[] arrayOfByte = ByteUtils.toByteArray(this.previewEntity.entity.getObject(j));
    this.detailSprite.frame.loadData(arrayOfByte);
    this.detailSprite.setParent(this.root);
    // scrollBy(0) counts as one unit of drag, which repositions the new sprite at once.
    refreshScroll();
  }
  
  private void setTextVisible(boolean paramBoolean)
  {
    listPanel.setVisible(paramBoolean);
  }
  
  public final void setScroll(short paramShort)
  {
    scrollPos = ((short)UiUtil.clamp(paramShort, 0, (short)(contentSprite.width - root.width)));
  }
  
  private void refreshScroll()
  {
    scrollBy(0);
  }
}
