/**
 * Screen that stacks its content items vertically, one under another. It binds a scroll controller
 * to the content's third child, at index 2. relayout restacks the rows, lays the columns out and
 * then updates the scroll. Event -111 applies the controller's scroll and is consumed.
 */
public class SummaryPanel
  extends Screen
{
  public ScrollController progressBar;
  public Group summaryData;
  
  public final void relayout()
  {
    // Rows are stacked before column layout and scroll update, so both see the final row
    // positions.
    refreshRows();
    ColumnLayout.layoutColumnsAuto(content);
    progressBar.updateScroll();
  }
  
  public final void attachContent()
  {
    super.attachContent();
    summaryData.bringToFront();
    progressBar.bind(content);
    relayout();
  }
  
  public void initSlots()
  {
    super.initSlots();
    // Depends on data from the base initSlots; summaryData is then raised above the content in
    // attachContent.
    summaryData = Group.castGroup(data.getObject(-1));
    progressBar = new ScrollController((Group)content.childAt(2));
    progressBar.captureTarget();
  }
  
  public final boolean handleEvent(Widget source, int code, int value)
  {
    int i = 0;
    if (code == -111)
    {
      progressBar.applyScroll();
      i = 1;
    }
    if ((i == 0) && (!super.handleEvent(source, code, value))) {
      return false;
    }
    return true;
  }
  
  public SummaryPanel(int screenNumber, int resourceId)
  {
    super(screenNumber, resourceId);
  }
  
  public void release()
  {
    progressBar.release();
    progressBar = null;
    super.release();
  }
  
  public void refreshRows()
  {
    short s = 0;
    // Each row keeps its x and is placed right under the previous one: heights 20 and 30 give y 0,
    // 20 and 50.
    for (int i = 0; i < content.count; i++)
    {
      Widget localWidget = content.getItem(i);
      localWidget.setPosition(localWidget.left, s);
      s = (short)(localWidget.height + s);
    }
  }
}
