/**
 * A two-option dialog screen that pairs the inherited selectable list with a MainScreen message
 * box. bindView creates the box, initSlots loads its resources, and attachContent sets two toggle
 * values, lays out the option row and shows the title, so the three must run in that order. Key
 * presses go to the box first and reach the superclass only when the box does not consume them.
 * The dialog counts as valid only once the box is loaded.
 */
public final class ResultDialog extends MenuScreen2 {
    
    public int bonus;
    public int labelId;
    public int extraValue;
    
    public MainScreen messageBox;

    public final void onItemEvent(Widget widgetItem, int value, int index) {
        if (widgetItem instanceof ToggleItem) {
            // Only toggle events are handled; any other event is dropped without reaching the
            // superclass. The selection handle slides to toggle 0 when selectedIndex is 0 and to
            // toggle 1 for any positive index, keeping its own top.
            Widget widget = (PackedState) ((Group) list.childAt(0)).childAt(0);
            int targetIndex = list.selectedIndex > 0 ? 1 : 0;
            widget.setPosition(list.getToggle(targetIndex).left, widget.top);
            ToggleItem radioItem = (ToggleItem) widgetItem;
            super.onItemEvent(radioItem, value, index);
        }
    }

    /**
     * Centres a row of equal-width toggles inside the list and centres both bar items in the full
     * area. Example: width 200, item width 60 and bar width 20 give the toggle group x 40 and
     * width 120, and both bars x 90; with item top 5, item height 30 and bar height 10, the bars
     * sit at y 15.
     */
    private void layoutRow(SelectableList listItem, int i) {
        Group selectionGroup = (Group) listItem.childAt(0);
        Group handleGroup = (Group) listItem.childAt(1);
        Widget selectionHandle = (PackedState) selectionGroup.childAt(0);
        Widget selectionItem = listItem.getToggle(0);
        ToggleItem selectedItem = (ToggleItem) handleGroup.childAt(0);
        ToggleItem deselectedItem = (ToggleItem) handleGroup.childAt(1);
        short totalWidth = listItem.width;
        short totalHeight = listItem.height;
        short itemWidth = selectionItem.width;
        short itemHeight = selectionItem.height;
        short itemStartY = selectionItem.top;
        short handleWidth = selectedItem.width;
        int handleY = itemStartY + (itemHeight - selectedItem.height) / 2;
        selectionGroup.setPosition((short) ((totalWidth - 2 * itemWidth) / 2), (short) 0);
        selectionGroup.setSize((short) (2 * itemWidth), (short) itemHeight);
        listItem.startBar = deselectedItem;
        listItem.endBar = selectedItem;
        listItem.host = selectionGroup;
        handleGroup.setSize((short) totalWidth, (short) totalHeight);
        handleGroup.setPosition((short) 0, (short) 0);
        selectedItem.setPosition((short) ((totalWidth - handleWidth) / 2), (short) handleY);
        deselectedItem.setPosition((short) ((totalWidth - handleWidth) / 2), (short) handleY);
        int count = listItem.getListSize();
        int currentX = 0;
        // Toggles are placed left to right, one item width apart. The handle takes the first
        // toggle's x and width, and any text child is centred vertically within the item height.
        for (int cx = 0; cx < count; cx++) {
            ToggleItem radioItem = listItem.getToggle(cx);
            radioItem.setParent(selectionGroup);
            radioItem.setPosition((short) currentX, (short) itemStartY);
            if (cx == 0) {
                selectionHandle.setPosition((short) currentX, selectionHandle.top);
                selectionHandle.setSize(radioItem.width, selectionHandle.height);
            }
            currentX += itemWidth;
            if (radioItem.childAt(0) instanceof TextBlock) {
                TextBlock textItem = (TextBlock) radioItem.childAt(0);
                short textY = (short) ((itemHeight - textItem.height) / 2);
                textItem.setPosition(textItem.left, textY);
            }
        }
        listItem.layout();
        listItem.selectAt(i, false);
    }

    public final void bindView() {
        super.bindView();
        messageBox = new MainScreen(this);
        messageBox.init();
    }

    public final void initSlots() {
        super.initSlots();
        messageBox.loadResources();
    }

    public final void release() {
        // The box is disposed before the superclass release and is cleared, so a repeated release
        // skips it.
        if (messageBox != null) {
            messageBox.dispose();
            messageBox = null;
        }
        super.release();
    }

    public final boolean isHandleValid() {
        if (messageBox.isLoaded() && super.isHandleValid()) {
            return true;
        }
        return false;
    }

    public final boolean onKeyPressed(int i) {
        if (!messageBox.keyPressed(i) && !super.onKeyPressed(i)) {
            return false;
        }
        return true;
    }

    public final boolean onKeyReleased(int i) {
        if (!messageBox.keyReleased(i) && !super.onKeyReleased(i)) {
            return false;
        }
        return true;
    }

    public final boolean onKeyRepeated(int i) {
        if (!messageBox.keyRepeated(i) && !super.onKeyRepeated(i)) {
            return false;
        }
        return true;
    }

    public final void attachContent() {
        super.attachContent();
        StateReader reader = this.data;
        ToggleItem toggleItem = ToggleItem.castToggleItem(reader.getObject(5));
        ToggleItem toggleItem2 = ToggleItem.castToggleItem(reader.getObject(6));
        // Casting to byte first keeps only the low eight bits as a signed value: bonus 200 is
        // stored as -56 and 300 as 44.
        toggleItem.value = (short)(byte)bonus;
        toggleItem2.value = (short)(byte)extraValue;
        // The row is laid out with the inherited savedIndex as its initial selection.
        layoutRow(list, savedIndex);
        RichText title = RichText.cast(reader.getObject(labelId));
        messageBox.attach(child);
        messageBox.show(title, 2);
    }

    public ResultDialog(int flags, int resourceId, int bonus, int extraValue, int labelId) {
        super(flags, resourceId);
        this.bonus = bonus;
        this.extraValue = extraValue;
        this.labelId = labelId;
        // The inherited background flag is cleared after the superclass constructor, so this
        // dialog is built without a background.
        hasBackground = false;
    }
}
