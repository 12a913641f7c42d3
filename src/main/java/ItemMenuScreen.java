public final class ItemMenuScreen
extends TimedScreen {

    public int secondaryCount;
    public int firstPrimary;
    public int firstSecondary;
    public SelectableList boxes;
    public int primaryCount;
    public int tertiaryCount;
    public int firstTertiary;

    public ItemMenuScreen() {
        super(36, 2916441);
        setFlag(4);
        GameContext.getInstance().getSession().sendCommand(27);
    }

    public final boolean checkOption(int t) {
        int handled = 0;
        PrimaryToggles primary = GameContext.getInstance().getSession().primaryToggles;
        SecondaryToggles secondary = GameContext.getInstance().getSession().secondaryToggles;
        TertiaryToggles tertiary = GameContext.getInstance().getSession().tertiaryToggles;
        int selected = this.boxes.selectedIndex;
        IconWidget icon = (IconWidget) this.boxes.getItem(selected).childAt(Layout.getIconIndex());
        int index = WidgetUtils.findIndex(this.boxes, t);
        boolean checked = true;
        // keys 56..78 toggle the entry of the matching group
        if(t >= 56 && t <= 78) {
            if(t >= 56 && t <= 61) {
                boolean toggled;
                if(!primary.isSet(index)) {
                    toggled = true;
                }
                else {
                    toggled = false;
                }
                checked = toggled;
                primary.set(index, toggled);
            }
            if(t >= 62 && t <= 70) {
                boolean toggled;
                if(!secondary.isSet(index - Layout.getPrimaryCount())) {
                    toggled = true;
                }
                else {
                    toggled = false;
                }
                checked = toggled;
                secondary.set(index - Layout.getPrimaryCount(), toggled);
                Session sess = GameContext.getInstance().getSession();
                int entry = index - Layout.getPrimaryCount();
                int value;
                if(toggled) {
                    value = 1;
                }
                else {
                    value = 0;
                }
                sess.sendEvent(34, entry, value);
                invalidate();
                repaint();
            }
            if(t >= 71 && t <= 78) {
                boolean toggled;
                if(!tertiary.isSet(index - Layout.getPrimaryCount() - Layout.getSecondaryCount())) {
                    toggled = true;
                }
                else {
                    toggled = false;
                }
                checked = toggled;
                tertiary.set(index - Layout.getPrimaryCount() - Layout.getSecondaryCount(), toggled);
            }
            int tile;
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
        if(handled == 0 && !super.checkOption(t)) {
            return false;
        }
        return true;
    }

    public final void refreshSelection() {
        boxes.refresh();
    }

    private void updateInfo() {
        infoBox.clear();
        int selected = boxes.selectedIndex;
        short id = boxes.getItem(selected).value;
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

    public final void loadResources() {
        super.loadResources();
        content = Container.cast(resources.data.getObject(0));
        boxes = SelectableList.castList(resources.data.getObject(3));
    }

    public final void update() {
        super.update();
        resetIcons();
        if(!popup.visible) {
            refreshSelection();
        }
    }

    public final void dispose() {
        super.dispose();
    }

    public final void layout() {
        super.layout();
        scanPrimary();
        scanSecondary();
        scanTertiary();
        titleBar.layout(content, 2);
        infoBox.layout(content);
        popup.layout(content);
        expandRow(firstPrimary);
        expandRow(firstSecondary);
        expandRow(firstTertiary);
        int count = boxes.getItemCount();
        int y = 0;
        for(int i = 0; i < count; i++) {
            MenuItem item = boxes.getItem(i);
            item.setPosition((short) 0, (short) y);
            if(item.enabled) {
                if(i == firstSecondary || i == firstTertiary) {
                    y += Layout.getRowSpacing();
                }
                y += boxes.getItem(i).height;
            }
            item.setVisible(item.enabled);
        }
        layoutHeaders();
        placeCursor();
        updateInfo();
        invalidate();
    }

    public final boolean handleEvent(Widget source, int event, int arg) {
        if(event == -111) {
            resetIcons();
            updateInfo();
            placeCursor();
            GameContext.getInstance().getSession().lastSelection = (byte) boxes.selectedIndex;
        }
        return super.handleEvent(source, event, arg);
    }

    private void scanPrimary() {
        int first = -1;
        primaryCount = 0;
        for(int i = 0; i < 6; i++) {
            boolean available = GameContext.getInstance().getSession().isPrimaryAvailable(i);
            int index = WidgetUtils.findIndex(this.boxes, 56 + i);
            if(first == -1 && available) {
                first = index;
            }
            if(available) {
                primaryCount++;
            }
            this.boxes.getItem(index).setEnabled(available);
        }
        firstPrimary = first;
    }

    private void scanSecondary() {
        int first = -1;
        this.secondaryCount = 0;
        for(int i = 0; i < 9; i++) {
            boolean available = GameContext.getInstance().getSession().isSecondaryAvailable(i);
            int index = WidgetUtils.findIndex(boxes, 62 + i);
            if(first == -1 && available) {
                first = index;
            }
            if(available) {
                this.secondaryCount++;
            }
            boxes.getItem(index).setEnabled(available);
        }
        firstSecondary = first;
    }

    public final void configure() {
        configure(7, 56, 1, -60);
    }

    public final void create() {
        super.create();
    }

    private void scanTertiary() {
        int first = -1;
        tertiaryCount = 0;
        for(int i = 0; i <= 7; i++) {
            boolean available = GameContext.getInstance().getSession().isTertiaryAvailable(i);
            int index = WidgetUtils.findIndex(boxes, 71 + i);
            if(first == -1 && available) {
                first = index;
            }
            if(available) {
                tertiaryCount++;
            }
            boxes.getItem(index).setEnabled(available);
        }
        firstTertiary = first;
    }

    private void layoutHeaders() {
        sizeGroups();
        int row = GameContext.getInstance().getSession().lastSelection;
        if(row == -1) {
            row = firstPrimary;
        }
        boxes.select(row);
    }

    private void sizeGroups() {
        Container header = (Container) boxes.childAt(0);
        Widget primaryBox = header.childAt(Layout.getPrimaryBoxIndex());
        Widget secondaryHeader = (Container) header.childAt(Layout.getSecondaryHeaderIndex());
        Widget secondaryBox = header.childAt(Layout.getSecondaryBoxIndex());
        Widget tertiaryHeader = (Container) header.childAt(Layout.getTertiaryHeaderIndex());
        Widget tertiaryBox = header.childAt(Layout.getTertiaryBoxIndex());
        primaryBox.setSize(primaryBox.width, (short) (primaryCount * Layout.getRowSpacing() + Layout.getBoxPadding()));
        secondaryHeader.setPosition(secondaryHeader.left, (short) (Layout.getHeaderGap() + primaryBox.top + primaryBox.height));
        secondaryBox.setSize(secondaryBox.width, (short) (secondaryCount * Layout.getRowSpacing() + Layout.getBoxPadding()));
        secondaryBox.setPosition(secondaryBox.left, (short) (secondaryHeader.top + secondaryHeader.height));
        Widget secondaryRow = boxes.getItem(firstSecondary);
        secondaryRow.setPosition(secondaryRow.left, (short) (secondaryRow.top + Layout.getRowSpacing()));
        tertiaryHeader.setPosition(tertiaryHeader.left, (short) (Layout.getHeaderGap() + secondaryBox.top + secondaryBox.height));
        tertiaryBox.setSize(tertiaryBox.width, (short) (tertiaryCount * Layout.getRowSpacing() + Layout.getBoxPadding()));
        tertiaryBox.setPosition(tertiaryBox.left, (short) (tertiaryHeader.top + tertiaryHeader.height));
        Widget tertiaryRow = boxes.getItem(firstTertiary);
        tertiaryRow.setPosition(tertiaryRow.left, (short) (tertiaryRow.top + Layout.getRowSpacing()));
    }

    private void resetIcons() {
        int count = boxes.getItemCount();
        for(int i = 0; i < count; i++) {
            MenuItem item = boxes.getItem(i);
            boolean off;
            if(!WidgetUtils.hasBonus(item)) {
                off = true;
            }
            else {
                off = false;
            }
            WidgetUtils.updateIcon(item, (IconWidget) item.childAt(Layout.getIconIndex()), off);
        }
    }

    private void placeCursor() {
        int selected = boxes.selectedIndex;
        MenuItem item = boxes.getItem(selected);
        int offset = Layout.getCursorOffset();
        Container cursor = Container.cast(resources.data.getObject(4));
        if(selected == firstPrimary || selected == firstSecondary || selected == firstTertiary) {
            offset = Layout.getCursorOffsetFirst();
        }
        cursor.setPosition(cursor.left, (short) (item.getScreenY() + offset - Layout.getCursorInset()));
        WidgetUtils.attachTo(item, cursor);
    }

    private void showPrimaryInfo(int index) {
        int textId = 10;
        if(!GameContext.getInstance().getSession().primaryToggles.isSet(index)) {
            textId = 9;
        }
        Message message = new Message(Message.cast(TextTable.get(textId)));
        MessageBuilder.appendPrimaryLabel(message, index);
        infoBox.setMessage(message);
    }

    private void showSecondaryInfo(int index) {
        int textId = 12;
        if(!GameContext.getInstance().getSession().secondaryToggles.isSet(index)) {
            textId = 11;
        }
        Message message = new Message(Message.cast(TextTable.get(textId)));
        MessageBuilder.appendSecondaryLabel(message, index);
        infoBox.setMessage(message);
    }

    private void showTertiaryInfo(int index) {
        int textId = 14;
        if(!GameContext.getInstance().getSession().tertiaryToggles.isSet(index)) {
            textId = 13;
        }
        Message message = new Message(Message.cast(TextTable.get(textId)));
        MessageBuilder.appendTertiaryLabel(message, index);
        infoBox.setMessage(message);
    }

    // first row of a group gets double height with its children pushed down
    private void expandRow(int index) {
        MenuItem item = boxes.getItem(index);
        item.setSize(item.width, (short) (Layout.getRowSpacing() * 2));
        item.setPosition(item.left, (short) (item.top - Layout.getRowSpacing()));
        for(int i = 0; i < item.count(); i++) {
            Widget child = item.childAt(i);
            child.setPosition(child.left, (short) (child.top + Layout.getRowSpacing()));
        }
    }

}
