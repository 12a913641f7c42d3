public final class ResultDialog extends MenuScreen2 {
    
    public int bonus;
    public int labelId;
    public int extraValue;
    
    public MainScreen overlay2;

    public final void onItemSelected(Widget widgetItem, int value, int index) {
        if (widgetItem instanceof ToggleItem) {
            Widget widget = (PackedState) ((Group) list.getChild(0)).getChild(0);
            int targetIndex = list.selected > 0 ? 1 : 0;
            widget.setPosition(list.getItem2(targetIndex).x, widget.y);
            ToggleItem radioItem = (ToggleItem) widgetItem;
            radioItem.select(radioItem.id);
        }
    }

    private void layoutRow(SelectableList listItem, int i) {
        Group selectionGroup = (Group) listItem.getChild(0);
        Group handleGroup = (Group) listItem.getChild(1);
        Widget selectionHandle = (PackedState) selectionGroup.getChild(0);
        Widget selectionItem = listItem.getItem2(0);
        ToggleItem selectedItem = (ToggleItem) handleGroup.getChild(0);
        ToggleItem deselectedItem = (ToggleItem) handleGroup.getChild(1);
        short totalWidth = listItem.width;
        short totalHeight = listItem.height;
        short itemWidth = selectionItem.width;
        short itemHeight = selectionItem.height;
        short itemStartY = selectionItem.y;
        short handleWidth = selectedItem.width;
        int handleY = itemStartY + (itemHeight - selectedItem.height) / 2;
        selectionGroup.setPosition((short) ((totalWidth - 2 * itemWidth) / 2), (short) 0);
        selectionGroup.setSize((short) (2 * itemWidth), (short) itemHeight);
        listItem.deselectedItem = deselectedItem;
        listItem.selectedItem = selectedItem;
        listItem.selectionGroup = selectionGroup;
        handleGroup.setSize((short) totalWidth, (short) totalHeight);
        handleGroup.setPosition((short) 0, (short) 0);
        selectedItem.setPosition((short) ((totalWidth - handleWidth) / 2), (short) handleY);
        deselectedItem.setPosition((short) ((totalWidth - handleWidth) / 2), (short) handleY);
        int count = listItem.getCount();
        int currentX = 0;
        for (int cx = 0; cx < count; cx++) {
            ToggleItem radioItem = listItem.getItem2(cx);
            radioItem.setParent(selectionGroup);
            radioItem.setPosition((short) currentX, (short) itemStartY);
            if (cx == 0) {
                selectionHandle.setPosition((short) currentX, selectionHandle.y);
                selectionHandle.setSize(radioItem.width, selectionHandle.height);
            }
            currentX += itemWidth;
            if (radioItem.getChild(0) instanceof TextBlock) {
                TextBlock textItem = (TextBlock) radioItem.getChild(0);
                short textY = (short) ((itemHeight - textItem.height) / 2);
                textItem.setPosition(textItem.x, textY);
            }
        }
        listItem.layoutItems();
        listItem.select(i, false);
    }

    public final void bindView() {
        super.bindView();
        overlay2 = new MainScreen(this);
        overlay2.init();
    }

    public final void initSlots() {
        super.initSlots();
        overlay2.loadResources();
    }

    public final void release() {
        if (overlay2 != null) {
            overlay2.dispose();
            overlay2 = null;
        }
        super.release();
    }

    public final boolean isHandleValid() {
        if (overlay2.isLoaded() && super.isHandleValid()) {
            return true;
        }
        return false;
    }

    public final boolean onPress(int i) {
        if (!overlay2.isSupported(i) && !super.onPress(i)) {
            return false;
        }
        return true;
    }

    public final boolean onRelease(int i) {
        if (!overlay2.handleRelease(i) && !super.onRelease(i)) {
            return false;
        }
        return true;
    }

    public final boolean onRepeat(int i) {
        if (!overlay2.handleRepeat(i) && !super.onRepeat(i)) {
            return false;
        }
        return true;
    }

    public final void attach2() {
        super.attach2();
        StateReader reader = this.reader;
        ToggleItem toggleItem = ToggleItem.from(reader.get(5));
        ToggleItem toggleItem2 = ToggleItem.from(reader.get(6));
        toggleItem.value = (short)(byte)bonus;
        toggleItem2.value = (short)(byte)extraValue;
        layoutRow(list, selectedIndex);
        RichText title = RichText.from(reader.get(labelId));
        overlay2.attach(content);
        overlay2.loadContent(title, 2);
    }

    public ResultDialog(int activationHandle, int actionId, int bonus, int extraValue, int labelId) {
        super(activationHandle, actionId);
        this.bonus = bonus;
        this.extraValue = extraValue;
        this.labelId = labelId;
        hasBackground = false;
    }
}
