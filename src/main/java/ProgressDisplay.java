public final class ProgressDisplay extends BoundedCounter {
  /**
   * Initializes slot references.
   */
  public final void initSlots() {
    super.initSlots();
    leftBar = LabelItem.castLabelItem(data.getObject(3));
    rightBar = LabelItem.castLabelItem(data.getObject(4));
  }

  /**
   * Attaches this item.
   */
  public final void attachContent() {
    super.attachContent();
  }

  /**
   * Advances elapsed time and toggles the bar fills after halfway.
   */
  public final void onValue(int x, int y) {
    elapsed += y;
    // The left bar shows while elapsed is below half the limit and the right bar after, so exactly
    // one is visible.
    boolean bActive = elapsed < duration;
    leftBar.setVisible(bActive);
    rightBar.setVisible(!bActive);
    super.onValue(x, y);
  }

  /**
   * Creates the display; the bars switch over at half of the limit.
   */
  public ProgressDisplay(int screenNumber, int resourceId, int limit) {
    super(screenNumber, resourceId, limit);
    // Integer division: a limit of 5 switches at 2.
    duration = limit / 2;
  }

  public int elapsed;
  public LabelItem leftBar;
  public int duration;
  public LabelItem rightBar;
}
