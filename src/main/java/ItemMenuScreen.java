/**
 * Screen listing checkable rows that fall into three groups by row value: 56–61, 62–70 and 71–78.
 * attachContent relies on the boxes list bound in initSlots. It enables each row from the session,
 * records each group's first enabled row and count, doubles the height of those first rows and
 * stacks enabled rows downwards. It then sizes the group boxes and headers, restores the saved row
 * and shows the info text. Commands 56–78 flip the matching session flag and a check icon. Event
 * -111 refreshes the icons, info text and cursor and stores the selected index in the session.
 * Group-relative flag indexes are list indexes minus the group sizes from Layout.
 */
public final class ItemMenuScreen
extends TimedScreen {

    /**
     * Count of enabled rows in the 62–70 group, set by scanSecondary and used to size its box.
     */
    public int secondaryCount;
    /**
     * List index of the first enabled 56–61 row, or -1 if none is enabled; firstSecondary and
     * firstTertiary hold the same for the other groups.
     */
    public int firstPrimary;
    public int firstSecondary;
    public SelectableList boxes;
    /**
     * Count of enabled 56–61 rows; tertiaryCount holds the same for 71–78.
     */
    public int primaryCount;
    public int tertiaryCount;
    public int firstTertiary;

    /**
     * Sends command 27 through the session as soon as the screen is built.
     */
    public ItemMenuScreen() {
        super(36, 2916441);
        setFlag(4);
        GameApp2.getInstance().getSession().sendCommand(27);
    }

    /**
     * Returns true when t was one of the 56–78 commands or the superclass handled it. updateInfo
     * runs either way, so the ticker reflects any flag just flipped.
     */
    public final boolean handleCommand(int t) {
        int handled = 0;
        FlagSet primary = GameApp2.getInstance().getSession().suspectChecks;
        FlagSet2 secondary = GameApp2.getInstance().getSession().itemChecks;
        FlagArray tertiary = GameApp2.getInstance().getSession().roomChecks;
        int selected = this.boxes.selectedIndex;
        TiledSprite icon = (TiledSprite) this.boxes.getToggle(selected).childAt(Layout.getIconIndex());
        int index = UiUtil.indexOfValue(this.boxes, t);
        boolean checked = true;
        // keys 56..78 toggle the entry of the matching group
        if(t >= 56 && t <= 78) {
            if(t >= 56 && t <= 61) {
                boolean toggled;
                if(!primary.getFlag(index)) {
                    toggled = true;
                }
                else {
                    toggled = false;
                }
                checked = toggled;
                primary.setFlag(index, toggled);
            }
            if(t >= 62 && t <= 70) {
                boolean toggled;
                // Secondary flags are numbered from 0 by subtracting the primary group size; with
                // a size of 6, list index 8 maps to flag 2.
                if(!secondary.getFlag(index - Layout.getPrimaryCount())) {
                    toggled = true;
                }
                else {
                    toggled = false;
                }
                checked = toggled;
                secondary.setFlag(index - Layout.getPrimaryCount(), toggled);
                PlayerState sess = GameApp2.getInstance().getSession();
                int entry = index - Layout.getPrimaryCount();
                int value;
                if(toggled) {
                    value = 1;
                }
                else {
                    value = 0;
                }
                // Only this group reports the change to the session, as command 34 with the entry
                // and 1 or 0, and it invalidates both this screen and the app.
                sess.dispatchCommand(34, entry, value);
                invalidate();
                GameApp2.getInstance().invalidate();
            }
            if(t >= 71 && t <= 78) {
                boolean toggled;
                // Tertiary flags subtract both earlier group sizes.
                if(!tertiary.getFlag(index - Layout.getPrimaryCount() - Layout.getSecondaryCount())) {
                    toggled = true;
                }
                else {
                    toggled = false;
                }
                checked = toggled;
                tertiary.setFlag(index - Layout.getPrimaryCount() - Layout.getSecondaryCount(), toggled);
            }
            int tile;
            // checked holds the new state of whichever flag was flipped and picks the checked or
            // unchecked tile.
            if(checked) {
                tile = Layout.getCheckedTile();
            }
            else {
                tile = Layout.getUncheckedTile();
            }
            icon.setTileIndex(tile);
            handled = 1;
        }
        updateInfo();
        // A handled toggle is not passed on to the superclass.
        if(handled == 0 && !super.handleCommand(t)) {
            return false;
        }
        return true;
    }

    public final void onTimeout() {
        boxes.focus();
    }

    /**
     * Hides the ticker, then shows text chosen by the group of the selected row's value; a value
     * outside 56–78 leaves the ticker hidden.
     */
    private void updateInfo() {
        ticker.hide();
        int selected = boxes.selectedIndex;
        short id = boxes.getToggle(selected).value;
        if(id >= 56 && id <= 61) {
            showPrimaryInfo(selected);
            return;
        }
        if(id >= 62 && id <= 70) {
            showSecondaryInfo(selected - Layout.getPrimaryCount());
            return;
        }
        if(id >= 71 && id <= 78) {
            showTertiaryInfo(selected - Layout.getPrimaryCount() - Layout.getSecondaryCount());
        }
    }

    /**
     * boxes must be bound here before attachContent or any handler reads it.
     */
    public final void initSlots() {
        super.initSlots();
        child = Group.castGroup(data.getObject(0));
        boxes = SelectableList.cast(data.getObject(3));
    }

    /**
     * Icons are refreshed on every update, and focus returns to the list whenever mainPanel is
     * inactive.
     */
    public final void update() {
        super.update();
        resetIcons();
        if(!mainPanel.active) {
            onTimeout();
        }
    }

    public final void release() {
        super.release();
    }

    public final void attachContent() {
        super.attachContent();
        // The scans come first because the enabled flags, counts and first indexes they set feed
        // expandRow, the stacking loop and sizeGroups.
        scanPrimary();
        scanSecondary();
        scanTertiary();
        sideMenu.onEnterWithIndex(child, 2);
        ticker.attach(child);
        mainPanel.attach(child);
        expandRow(firstPrimary);
        expandRow(firstSecondary);
        expandRow(firstTertiary);
        // Rows are stacked in list order; disabled rows are placed at the current y, add no height
        // and are hidden. After the first row of the second or third group is placed, an extra row
        // spacing is added. With spacing 20, a doubled first-primary row of 40 and two more rows
        // of 20, the first secondary row lands at y 80 and the next row at 80+20+40=140.
        int count = boxes.getListSize();
        int y = 0;
        for(int i = 0; i < count; i++) {
            ToggleItem item = boxes.getToggle(i);
            item.setPosition((short) 0, (short) y);
            if(item.enabled) {
                if(i == firstSecondary || i == firstTertiary) {
                    y += Layout.getRowSpacing();
                }
                y += boxes.getToggle(i).height;
            }
            item.setVisible(item.enabled);
        }
        // sizeGroups, called from here, later moves the first secondary and tertiary rows down one
        // spacing into the gap added while stacking.
        layoutHeaders();
        placeCursor();
        updateInfo();
        invalidate();
    }

    /**
     * Event -111 is treated as a selection change, and the new index is saved as a byte in
     * checklistRow so layoutHeaders can restore it. Every event still goes to the superclass.
     */
    public final boolean handleEvent(Widget source, int event, int arg) {
        if(event == -111) {
            resetIcons();
            updateInfo();
            placeCursor();
            GameApp2.getInstance().getSession().checklistRow = (byte) boxes.selectedIndex;
        }
        return super.handleEvent(source, event, arg);
    }

    /**
     * Checks session entries 0–5 and maps entry i to the row whose value is 56+i, enabling or
     * disabling it and counting the enabled ones. first is the list index of the lowest-numbered
     * enabled entry, which need not be the lowest list index.
     */
    private void scanPrimary() {
        int first = -1;
        primaryCount = 0;
        for(int i = 0; i < 6; i++) {
            boolean available = GameApp2.getInstance().getSession().hasEntry(i);
            int index = UiUtil.indexOfValue(this.boxes, 56 + i);
            if(first == -1 && available) {
                first = index;
            }
            if(available) {
                primaryCount++;
            }
            this.boxes.getToggle(index).setEnabled(available);
        }
        firstPrimary = first;
    }

    /**
     * Same pattern as scanPrimary, using hasLinkTo for entries 0–8 and rows 62–70.
     */
    private void scanSecondary() {
        int first = -1;
        this.secondaryCount = 0;
        for(int i = 0; i < 9; i++) {
            boolean available = GameApp2.getInstance().getSession().hasLinkTo(i);
            int index = UiUtil.indexOfValue(boxes, 62 + i);
            if(first == -1 && available) {
                first = index;
            }
            if(available) {
                this.secondaryCount++;
            }
            boxes.getToggle(index).setEnabled(available);
        }
        firstSecondary = first;
    }

    public final void layoutContent() {
        setLabels(7, 56, 1, -60);
    }

    public final void bindView() {
        super.bindView();
    }

    /**
     * Same pattern, using hasChildOf for entries 0–7 and rows 71–78.
     */
    private void scanTertiary() {
        int first = -1;
        tertiaryCount = 0;
        for(int i = 0; i <= 7; i++) {
            boolean available = GameApp2.getInstance().getSession().hasChildOf(i);
            int index = UiUtil.indexOfValue(boxes, 71 + i);
            if(first == -1 && available) {
                first = index;
            }
            if(available) {
                tertiaryCount++;
            }
            boxes.getToggle(index).setEnabled(available);
        }
        firstTertiary = first;
    }

    /**
     * Restores the saved row, falling back to the first primary row when the session holds -1.
     */
    private void layoutHeaders() {
        sizeGroups();
        int row = GameApp2.getInstance().getSession().checklistRow;
        if(row == -1) {
            row = firstPrimary;
        }
        boxes.selectWithoutFocus(row);
    }

    /**
     * Each group box is count × row spacing + padding tall, each header sits headerGap below the
     * box above it, and each box sits directly under its header. Boxes are handled top to bottom
     * because each position reads the one above; primaryCount 3, spacing 20 and padding 8 give a
     * primary box 68 tall.
     */
    private void sizeGroups() {
        Group header = (Group) boxes.childAt(0);
        Widget primaryBox = header.childAt(Layout.getPrimaryBoxIndex());
        Widget secondaryHeader = (Group) header.childAt(Layout.getSecondaryHeaderIndex());
        Widget secondaryBox = header.childAt(Layout.getSecondaryBoxIndex());
        Widget tertiaryHeader = (Group) header.childAt(Layout.getTertiaryHeaderIndex());
        Widget tertiaryBox = header.childAt(Layout.getTertiaryBoxIndex());
        primaryBox.setSize(primaryBox.width, (short) (primaryCount * Layout.getRowSpacing() + Layout.getBoxPadding()));
        secondaryHeader.setPosition(secondaryHeader.left, (short) (Layout.getHeaderGap() + primaryBox.top + primaryBox.height));
        secondaryBox.setSize(secondaryBox.width, (short) (secondaryCount * Layout.getRowSpacing() + Layout.getBoxPadding()));
        secondaryBox.setPosition(secondaryBox.left, (short) (secondaryHeader.top + secondaryHeader.height));
        Widget secondaryRow = boxes.getToggle(firstSecondary);
        secondaryRow.setPosition(secondaryRow.left, (short) (secondaryRow.top + Layout.getRowSpacing()));
        tertiaryHeader.setPosition(tertiaryHeader.left, (short) (Layout.getHeaderGap() + secondaryBox.top + secondaryBox.height));
        tertiaryBox.setSize(tertiaryBox.width, (short) (tertiaryCount * Layout.getRowSpacing() + Layout.getBoxPadding()));
        tertiaryBox.setPosition(tertiaryBox.left, (short) (tertiaryHeader.top + tertiaryHeader.height));
        Widget tertiaryRow = boxes.getToggle(firstTertiary);
        tertiaryRow.setPosition(tertiaryRow.left, (short) (tertiaryRow.top + Layout.getRowSpacing()));
    }

    /**
     * Sets each row's icon through UiUtil.updateTileIndex, passing true for rows that
     * UiUtil.isAvailable rejects.
     */
    private void resetIcons() {
        int count = boxes.getListSize();
        for(int i = 0; i < count; i++) {
            ToggleItem item = boxes.getToggle(i);
            boolean off;
            if(!UiUtil.isAvailable(item)) {
                off = true;
            }
            else {
                off = false;
            }
            UiUtil.updateTileIndex(item, (TiledSprite) item.childAt(Layout.getIconIndex()), off);
        }
    }

    /**
     * Aligns the cursor group from data entry 4 with the selected row's screen Y. The first row of
     * each group uses a separate offset, since expandRow made those rows double height.
     */
    private void placeCursor() {
        int selected = boxes.selectedIndex;
        ToggleItem item = boxes.getToggle(selected);
        int offset = Layout.getCursorOffset();
        Group cursor = Group.castGroup(data.getObject(4));
        if(selected == firstPrimary || selected == firstSecondary || selected == firstTertiary) {
            offset = Layout.getCursorOffsetFirst();
        }
        cursor.setPosition(cursor.left, (short) (item.getScreenY() + offset - Layout.getCursorInset()));
        UiUtil.updateEdgeFlags(item, cursor);
    }

    /**
     * Uses text 10 when the flag at index is set and 9 when it is clear, then fills in names for
     * index. The other two groups follow the same scheme with 12/11 and 14/13.
     */
    private void showPrimaryInfo(int index) {
        int textId = 10;
        if(!GameApp2.getInstance().getSession().suspectChecks.getFlag(index)) {
            textId = 9;
        }
        RichText message = new RichText(RichText.cast(InstructionEncoder.getMainText(textId)));
        InstructionEncoder.replaceAllCharacterNames(message, index);
        ticker.show(message);
    }

    private void showSecondaryInfo(int index) {
        int textId = 12;
        if(!GameApp2.getInstance().getSession().itemChecks.getFlag(index)) {
            textId = 11;
        }
        RichText message = new RichText(RichText.cast(InstructionEncoder.getMainText(textId)));
        InstructionEncoder.replaceAllItemNames(message, index);
        ticker.show(message);
    }

    private void showTertiaryInfo(int index) {
        int textId = 14;
        if(!GameApp2.getInstance().getSession().roomChecks.getFlag(index)) {
            textId = 13;
        }
        RichText message = new RichText(RichText.cast(InstructionEncoder.getMainText(textId)));
        InstructionEncoder.replaceAllRoomNames(message, index);
        ticker.show(message);
    }

    // first row of a group gets double height with its children pushed down
    private void expandRow(int index) {
        // The row is moved up one spacing while its children move down by the same amount, so the
        // children stay where they were on screen and the row grows into the space above.
        ToggleItem item = boxes.getToggle(index);
        item.setSize(item.width, (short) (Layout.getRowSpacing() * 2));
        item.setPosition(item.left, (short) (item.top - Layout.getRowSpacing()));
        for(int i = 0; i < item.count(); i++) {
            Widget child = item.childAt(i);
            child.setPosition(child.left, (short) (child.top + Layout.getRowSpacing()));
        }
    }

}
