/**
 * Builds entries from the screen's state data, keeps only those named by the purchase manager's
 * product list, in that list's order, and labels the main list's items with them. Event -127 with
 * argument 1 on the selected item shows that entry's texts and flags and rebuilds a secondary
 * group of buy and category buttons, each present only when the purchase manager reports a
 * non-zero code. Matching commands record the entry's target with the purchase manager before the
 * group's selected value reaches the base class.
 */
public final class LevelScene extends MenuScreen2 {
    public TriggerData[] slots;
    public SelectableList rootGroup;
    public int slotCount;

    /**
     * Clears the array entries up to slotCount before dropping the array, leaving no entries and
     * no secondary group.
     */
    private void clearSlots() {
        if (this.slots != null) {
            for (int i = 0; i < this.slotCount; i++) {
                this.slots[i] = null;
            }
        }
        this.slots = null;
        this.slotCount = 0;
        this.rootGroup = null;
    }

    private static TriggerData[] createSlots(int size) {
        return new TriggerData[size];
    }

    /**
     * Linear search over the first size entries, returning the first non-null one whose target
     * matches by contentEquals, or null.
     */
    private TriggerData findSlot(TriggerData[] slots, int size, RichText data) {
        for (int i = 0; i < size; i++) {
            TriggerData social = slots[i];
            if (social != null && social.target.contentEquals(data)) {
                return social;
            }
        }
        return null;
    }

    /**
     * Reads the count from data index 11, then entry i's fields from five index groups starting at
     * 12, 16, 20, 24 and 28; the two remaining text arguments share one empty RichText.
     */
    private void loadSlots() {
        final StateReader reader = this.data;
        TriggerData[] triggers = null;
        int size = reader.getInt(11);
        triggers = createSlots(size);
        this.slotCount = size;
        RichText dummyRichText = new RichText();
        for (int i = 0; i < size; i++) {
            RichText origin = RichText.cast(reader.getObject(13 -
                    1 + i));
            RichText bounds = RichText.cast(reader.getObject(16 + i));
            RichText rsID = RichText.cast(reader.getObject(20 + i));
            LabelItem labelItem = LabelItem.castLabelItem(reader.getObject(24 +
                    i));
            DisplayItem dItem =
                    labelItem.frame;
            short[] vectI12 = Vec3Util.cast(reader.getObject(28 + i));
            TriggerData sd = new TriggerData(origin, dummyRichText,
                    rsID, dummyRichText, vectI12, bounds, dItem);
            triggers[i] = sd;
        }
        this.slots = triggers;
        this.refreshSlots();
    }

    /**
     * For each of the first selectedIndex product names, the matching entry is appended to a fresh
     * array. With targets [A, B, C], products [C, A] and selectedIndex 2, the result is [C, A,
     * null] and slotCount becomes 2.
     */
    private void refreshSlots() {
        PurchaseManager manager =
                GameApp2.getInstance().getCounters();
        RichText[] sortTags = manager.products;
        int count = 0;
        int maxIndex = manager.selectedIndex;
        TriggerData[] triggerData =
                createSlots(this.slotCount);
        TriggerData sd = null;
        for (int i = 0; i < maxIndex; i++) {
            sd = this.findSlot(this.slots, this.slotCount, sortTags[i]);
            if (sd != null) {
                triggerData[count++] = sd;
            }
        }
        // Entries left out of the new array are cleared in the old one; each old entry up to
        // slotCount must be non-null here, since its target is read.
        int i = 0;
        while (i < this.slotCount) {
            if (this.findSlot(triggerData, this.slotCount, this.slots[i].target) ==
                    null) {
                this.slots[i] = null;
            }
            ++i;
        }
        this.slots = null;
        this.slots = triggerData;
        this.slotCount = count;
    }

    public final void attachContent() {
        super.attachContent();
        this.rootGroup = SelectableList.cast(this.data.getObject(5));
        this.loadSlots();
        this.syncSlots();
    }

    public final void update() {
        super.update();
        this.rootGroup.focus();
    }

    /**
     * Shows the scroll pane held at index 22 of cached model 65538 only when the secondary group
     * has two or more buttons, then releases the fetched slot.
     */
    public final void onItemEvent(Widget li, int type, int type2) {
        super.onItemEvent(li, type, type2);
        if (this.rootGroup != null) {
            Slot slot =
                    ModelCache.fetch(65538);
            Widget scrollPane = Group.castWidget(slot.entity.getObject(22));
            if (this.rootGroup.getListSize() <= 1) {
                scrollPane.setVisible(false);
            } else {
                scrollPane.setVisible(true);
            }
            ModelCache.release(slot);
        }
    }

    /**
     * Fills the detail texts and state from entry i, then rebuilds the secondary group so it holds
     * buy then category, skipping either whose code is zero.
     */
    private void applySlot(int i) {
        int buyByID;
        TriggerData slot = this.slots[i];
        final StateReader r = this.data;
        PackedState.castPackedState(r.getObject(32)).setState(slot.flags);
        TextBlock.castTextBlock(r.getObject(9)).setText(new RichText(slot.bounds));
        TextBlock.castTextBlock(r.getObject(
                10)).setText(new RichText(slot.origin));
        ToggleItem buyBtn = ToggleItem.castToggleItem(r.getObject(6));
        ToggleItem catBtn = ToggleItem.castToggleItem(r.getObject(7));
        PurchaseManager purchaseManager =
                GameApp2.getInstance().getCounters();
        int pos = 0;
        // Index 0 is removed once for each visible button, clearing the front of the group before
        // the buttons are inserted again.
        if (buyBtn.visible) {
            UiUtil.removeItem(this.rootGroup, 0);
        }
        if (catBtn.visible) {
            UiUtil.removeItem(this.rootGroup, 0);
        }
        buyByID = purchaseManager.checkBuy(slot.target);
        // The code keeps only its low byte, sign-extended: 300 becomes 44 and 200 becomes -56.
        buyBtn.value = ((short) (byte) buyByID);
        if (buyByID != 0) {
            pos = 1;
            UiUtil.insertItem(this.rootGroup, buyBtn, 0);
        }
        buyByID = purchaseManager.checkCat(slot.target);
        catBtn.value =
                ((short) (byte) buyByID);
        if (buyByID != 0) {
            // pos is 1 when buy was inserted, so category follows it; otherwise category takes
            // index 0.
            UiUtil.insertItem(this.rootGroup, catBtn, pos);
        }
        if (this.rootGroup.getListSize() > 0) {
            this.rootGroup.selectAt(0, true);
            this.rootGroup.getToggle(0).setPressed(true);
            if (this.rootGroup.getListSize() > 1) {
                this.rootGroup.getToggle(1).setPressed(false);
            }
            this.leftSoftKey.setFocused(true);
        } else {
            this.leftSoftKey.setFocused(false);
        }
        this.onItemEvent(this.rootGroup.getToggle(0), 0, 0);
    }

    /**
     * Matches the main list to slotCount: items below it get entry i's action as their first
     * label's frame, items beyond it are removed from the end. With slotCount 2 and four items, i
     * = 2 removes index 3, then i = 3 removes index 2.
     */
    private void syncSlots() {
        SelectableList selectList = this.list;
        int bound1 = this.slotCount;
        int bound2 = selectList.getListSize();
        int bound = IntMath.maxInt(bound1,
                bound2);
        int removed = 0;
        int i = 0;
        while (i < bound) {
            if (i < bound1) {
                Group mg = (Group) selectList.getToggle(i).childAt(0);
                LabelItem labelItem = (LabelItem) mg.childAt(0);
                labelItem.setFrame(this.slots[i].action);
            } else {
                UiUtil.removeItem(selectList, bound2 - removed - 1);
                ++removed;
            }
            i = i + 1;
        }
        selectList.setListSize(bound1);
        GridLayout.layoutItems(this.rootGroup, 0, 0);
        GridLayout.layoutItems(selectList, 0, this.savedIndex);
    }

    /**
     * Only an event on the item currently selected in the main list triggers applySlot; with no
     * selection the index is -1 and nothing is applied.
     */
    public final boolean handleEvent(Widget li, int type, int type2) {
        boolean res = super.handleEvent(li, type, type2);
        if (type == -127 && type2 == 1) {
            int lastSelected = this.list.selectedIndex;
            if (lastSelected != -1 && li ==
                    this.list.getToggle(lastSelected)) {
                this.applySlot(lastSelected);
            }
        }
        return res;
    }

    public final void release() {
        this.clearSlots();
        super.release();
    }

    /**
     * args must be non-zero so a button whose code is zero never matches. A matching command is
     * replaced by the value of the secondary group's selected button; with an empty group nothing
     * is forwarded and false is returned.
     */
    public final boolean handleCommand(int args) {
        boolean handled = false;
        final StateReader r = this.data;
        ToggleItem buyBtn =
                ToggleItem.castToggleItem(r.getObject(6));
        ToggleItem catBtn = ToggleItem.castToggleItem(r.getObject(7));
        if (args != 0 && (args == -45 || args == buyBtn.value ||
                args == catBtn.value)) {
            PurchaseManager purchaseManager =
                    GameApp2.getInstance().getCounters();
            purchaseManager.setBuffer(this.slots[this.list.selectedIndex].target);
            if (this.rootGroup.getListSize() > 0) {
                int counterID = this.rootGroup.selectedIndex;
                int itemValue =
                        this.rootGroup.getToggle(counterID).value;
                handled = super.handleCommand(itemValue);
            }
        } else {
            handled = super.handleCommand(args);
        }
        return handled;
    }

    public LevelScene(int back, int next) {
        super(back, next);
        this.slots = null;
        this.autoScroll = false;
    }
}
