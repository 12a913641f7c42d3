/**
 * A level panel whose selectable list keeps its selection across release and update. initSlots
 * looks up the list and the indicator. release saves the selected index before dropping the list.
 * update then focuses and selects that index again and shows both widgets.
 */
public class MenuScreen2 extends LevelPanel {
    public SelectableList list;
    public PackedState indicator;
    /**
     * Starts at 0, so before any release the first update selects the first item.
     */
    public int savedIndex;
    public boolean autoScroll;

    public MenuScreen2(int flags, int resourceId) {
        this(flags, resourceId, false);
    }

    public MenuScreen2(int flags, int resourceId, boolean autoScroll) {
        super(flags, resourceId);
        this.autoScroll = autoScroll;
    }

    @Override
    public void attachContent() {
        super.attachContent();
        this.list.bringToFront();
    }

    @Override
    public void initSlots() {
        super.initSlots();
        this.list = SelectableList.cast(data.getObject(-1));
        this.indicator = PackedState.castPackedState(images.entity.getObject(15));
    }

    @Override
    public void update() {
        super.update();
        this.list.getToggle(this.savedIndex).focus();
        this.list.selectAt(this.savedIndex, true);
        this.list.setVisible(true);
        this.indicator.setVisible(true);
    }

    @Override
    public void release() {
        if (this.list != null) {
            this.savedIndex = this.list.selectedIndex;
            this.list = null;
        }
        super.release();
    }
}
