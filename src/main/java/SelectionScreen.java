/**
 * Drives a picker overlay on a clipped root group: two label slots along the bottom, a confirm
 * label with its backing panel, and a header holding left and right SelectableList counters plus
 * two selector labels. state chooses the mode: hidden shows the confirm label, while left and
 * right show the header with the matching panel and let cycleSelection step that counter. init
 * fetches three models, loadResources reads objects from them once they are loaded, and attach
 * parents those objects. showPanel must run before setState or refresh, since both use menu and
 * confirmLabel. Counters store the choice plus one, so 0 means no choice.
 */
public final class SelectionScreen extends BaseScreen {
    public int leftValue;
    public LabelItem leftSlot;
    public int rightValue;
    public LabelItem centerSlot;
    private static final int STATE_HIDDEN = 0;
    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    public TextBlock confirmLabel;
    public boolean hasBase;
    public LayerSet cursor;
    public Group hintFrame;
    public Group hintBar;
    public SelectableList rightCounter;
    public SelectableList leftCounter;
    public Group topPicker;
    public PackedState menu;
    public Group header;
    public Slot spriteSheet;
    public LabelItem leftSelector;
    public LabelItem rightSelector;
    public Slot buttonBar;
    public PackedState infoPanel;
    public PackedState pickerPanel;
    public TextBlock statusLabel;
    public TextBlock message;
    public int state = STATE_HIDDEN;

    /**
     * Reached from setState through dismiss. In the hidden state the header is detached, the
     * confirm label and its panel are shown on top, and both selectors are hidden; in any other
     * state the header is only made visible.
     */
    private void resetSelection() {
        if (state == STATE_HIDDEN) {
            header.setParent(null);
            confirmLabel.setVisible(true);
            menu.setVisible(true);
            setHighlight(false);
            menu.bringToFront();
            confirmLabel.bringToFront();
        }
        else {
            header.setVisible(true);
        }
    }

    private void setOptionImage(SelectableList list, int index, boolean selected, int offset) {
        TextBlock label = (TextBlock) list.getToggle(index).childAt(0);
        // Text objects come in pairs from the sprite sheet: unselected at 22 + offset and selected
        // at 20 + offset. So offset 1 reads object 21 when selected and object 23 when not.
        RichText text = RichText.cast(spriteSheet.entity.getObject(22 + offset));
        if (selected) {
            text = RichText.cast(spriteSheet.entity.getObject(20 + offset));
        }
        label.setText(text);
    }

    public final void loadResources() {
        super.loadResources();
        cursor = LayerSet.cast(resourceLoader.entity.getObject(2));
        header = Group.castGroup(spriteSheet.entity.getObject(3));
        infoPanel = PackedState.castPackedState(spriteSheet.entity.getObject(4));
        pickerPanel = PackedState.castPackedState(spriteSheet.entity.getObject(5));
        hintBar = Group.castGroup(spriteSheet.entity.getObject(6));
        topPicker = Group.castGroup(spriteSheet.entity.getObject(7));
        leftCounter = SelectableList.cast(spriteSheet.entity.getObject(8));
        rightCounter = SelectableList.cast(spriteSheet.entity.getObject(9));
        message = TextBlock.castTextBlock(spriteSheet.entity.getObject(10));
        leftSelector = LabelItem.castLabelItem(buttonBar.entity.getObject(2));
        rightSelector = LabelItem.castLabelItem(buttonBar.entity.getObject(3));
        hintFrame = Group.castGroup(spriteSheet.entity.getObject(24));
        statusLabel = TextBlock.castTextBlock(spriteSheet.entity.getObject(25));
    }

    public final void dispose() {
        if (header != null) {
            header.setParent(null);
            header = null;
        }
        if (leftSlot != null) {
            leftSlot.setParent(null);
            leftSlot.setFrame((DisplayItem) null);
            leftSlot = null;
        }
        if (centerSlot != null) {
            centerSlot.setParent(null);
            centerSlot.setFrame((DisplayItem) null);
            centerSlot = null;
        }
        if (confirmLabel != null) {
            confirmLabel.setParent(null);
            confirmLabel = null;
        }
        if (statusLabel != null)
        {
            statusLabel = null;
        }
        if (hintFrame != null) {
            hintFrame.setParent(null);
            hintFrame = null;
        }
        super.dispose();
        ModelCache.release(resourceLoader);
        ModelCache.release(spriteSheet);
        ModelCache.release(buttonBar);
    }

    public final boolean isLoaded() {
        return resourceLoader.isEntityActive() && spriteSheet.isEntityActive() && buttonBar.isEntityActive();
    }

    public final void init() {
        super.init();
        resourceLoader = ModelCache.fetch(0x5000A0);
        spriteSheet = ModelCache.fetch(0x290052);
        buttonBar = ModelCache.fetch(0x88011);
        // menu and confirmLabel are not created here; only showPanel creates them.
        root = new Group();
        leftSlot = new LabelItem();
        centerSlot = new LabelItem();
    }

    public final void setBounds(short x, short y, short width, short height) {
        root.setPosition(x, y);
        root.setSize(width, height);
    }

    public final void setSlotContent(int i, DisplayItem widgetItem) {
        // Index 2 picks the center slot and any other value picks the left slot. Null only hides
        // the slot and leaves its previous frame in place.
        LabelItem widget = leftSlot;
        if (i == 2) {
            widget = centerSlot;
        }
        if (widgetItem != null) {
            widget.setFrame(widgetItem);
            widget.setParent(root);
            widget.setVisible(true);
            layoutSlot(i, widget);
        }
        else {
            widget.setVisible(false);
        }
    }

    public final void showPanel(RichText panelText) {
        // Built only once; later calls keep the first text. Example: root width 240, side margin 8
        // and text width 100 give a panel 224 wide at x 8 and the label at x 8 + (224 - 100) / 2 =
        // 70, both one line spacing above the bottom margin.
        if (confirmLabel == null) {
            // Center the label inside a panel placed along the bottom edge
            int textW = cursor.measureAll(panelText);
            short startX = (short) GameConstants.getCellSideMargin();
            menu = new PackedState();
            menu.setParent(root);
            menu.setState(Vec3Util.of(0, 0, 0));
            menu.setPosition(startX, (short) (root.height - (cursor.getLineSpacing() + GameConstants.getBottomMargin())));
            menu.setSize((short) (root.width - 2 * GameConstants.getCellSideMargin()), (short) cursor.getLineSpacing());
            confirmLabel = new TextBlock();
            confirmLabel.setFont(cursor);
            confirmLabel.setText(panelText);
            confirmLabel.setParent(root);
            confirmLabel.setPosition((short) (startX + (root.width - 2 * GameConstants.getCellSideMargin() - textW) / 2), (short) (root.height - (cursor.getLineSpacing() + GameConstants.getBottomMargin())));
            confirmLabel.setSize(root.width, (short) cursor.getLineSpacing());
        }
    }

    public final void setState(int value) {
        int oldValue = this.state;
        this.state = value;
        if (state == STATE_HIDDEN) {
            finish();
        }
        else {
            // The header is moved into the root's parent, centred horizontally on the root and
            // placed the header offset above the menu panel's top.
            header.setParent(root.parent);
            header.setPosition((short) (root.left + (root.width - header.width) / 2), (short) (root.top + menu.top - GameConstants.getHeaderOffset()));
            this.leftCounter.selectWithoutFocus(this.leftValue);
            // A value of 0, meaning no choice, gets fixed texts. The left counter uses the
            // selected pair, with offset 1 in left state; the right counter uses the unselected
            // pair, with offset 1 in right state.
            if (leftValue == 0) {
                setOptionImage(leftCounter, leftValue, true, state == STATE_LEFT ? 1 : 0);
            }
            this.rightCounter.selectWithoutFocus(rightValue);
            if (rightValue == 0) {
                setOptionImage(rightCounter, rightValue, false, state == STATE_LEFT ? 0 : 1);
            }
            // Only a switch out of hidden triggers resetSelection, which in this state just shows
            // the header.
            finishIfZero(oldValue);
        }
        // canSelect always returns true, so both slots are repositioned for every new state.
        if (canSelect()) {
            layoutSlot(2, centerSlot);
            layoutSlot(1, leftSlot);
        }
        updateView();
    }

    private void updateView() {
        if (state != STATE_HIDDEN) {
            header.bringToFront();
            setArrowVisible(state == STATE_RIGHT);
            setPanelVisible(state == STATE_LEFT);
            // The confirm text is copied into the header message, and the bottom label and its
            // panel are hidden. The selectors move into the header only when both are hidden, and
            // they are then centred on the hint bar.
            RichText text = new RichText(confirmLabel.text);
            message.setText(text);
            confirmLabel.setVisible(false);
            menu.setVisible(false);
            if (leftSelector.visible == false && rightSelector.visible == false) {
                leftSelector.setParent(header);
                rightSelector.setParent(header);
            }
            if (leftSelector.parent == header && rightSelector.parent == header) {
                setHighlight(true);
                leftSelector.setPosition((short) ((header.width - leftSelector.width) / 2), (short) (hintBar.top + (hintBar.height - leftSelector.height) / 2));
                rightSelector.setPosition((short) ((header.width - rightSelector.width) / 2), (short) (hintBar.top + (hintBar.height - rightSelector.height) / 2));
            }
        }
    }

    public final void cycleSelection(boolean z) {
        if (state != STATE_HIDDEN) {
            // Backward steps by -1 until index 0 and then wraps to the top; forward steps by +1
            // until the top and then wraps to 0. The top is 6 on the left and 9 on the right, so
            // right forward from 9 goes to 0, and right backward from 0 goes to 9.
            int increment = -1;
            int decrement = state == STATE_RIGHT ? 9 : 6;
            int wrapLimit = 0;
            if (z) {
                decrement = 0;
                wrapLimit = state == STATE_RIGHT ? 9 : 6;
                increment = 1;
            }
            if (state == STATE_LEFT) {
                if (leftCounter.selectedIndex != wrapLimit) {
                    leftCounter.selectWithoutFocus(leftCounter.selectedIndex + increment);
                }
                else {
                    leftCounter.selectWithoutFocus(decrement);
                }
                leftValue = leftCounter.selectedIndex;
                // Values the session rejects are skipped by recursing in the same direction. Index
                // 0 maps to choice -1, which passes the check and ends the recursion.
                if (GameApp2.getInstance().getSession().hasEntry(getLeftChoice()) == false && getLeftChoice() != -1) {
                    cycleSelection(z);
                    return;
                }
            }
            else if (state == STATE_RIGHT) {
                if (rightCounter.selectedIndex != wrapLimit) {
                    rightCounter.selectWithoutFocus(rightCounter.selectedIndex + increment);
                }
                else {
                    rightCounter.selectWithoutFocus(decrement);
                }
                rightValue = rightCounter.selectedIndex;
                if (GameApp2.getInstance().getSession().hasLinkTo(getRightChoice()) == false && getRightChoice() != -1) {
                    cycleSelection(z);
                }
            }
        }
    }

    public final void refresh() {
        root.bringToFront();
        menu.bringToFront();
        confirmLabel.bringToFront();
        hintFrame.bringToFront();
        updateView();
    }

    public final int getLeftChoice() {
        return leftValue - 1;
    }

    public final int getRightChoice() {
        return rightValue - 1;
    }

    public final void setChoices(int left, int right) {
        // Choices at or above the counter size become -1. So left 7 is stored as 0 and left 3 as
        // 4, because stored values are one above the choice.
        if (left >= 6) {
            left = -1;
        }
        if (right >= 9) {
            right = -1;
        }
        this.leftValue = left + 1;
        this.rightValue = right + 1;
    }

    public static boolean canSelect() {
        return true;
    }

    public final void showHint(int messageId) {
        // Centres the hint frame on the root just below its bottom edge: root left 0, width 240
        // and frame width 200 give x 20.
        short padding = (short) (root.width - hintFrame.width);
        statusLabel.setText(InstructionEncoder.getMainText(messageId));
        hintFrame.setPosition((short) (padding / 2 + root.left),
        (short) (root.top + root.height));
        hintFrame.setVisible(true);
    }

    public final void hideHint() {
        hintFrame.setVisible(false);
    }

    public final boolean isHintVisible() {
        return hintFrame.visible;
    }

    public final short getHintHeight() {
        return hintFrame.height;
    }

    public SelectionScreen(BaseWindow view) {
        super(view);
        leftValue = 0;
        rightValue = 0;
    }

    public final void attach(Group group) {
        super.attach(group);
        // Clipping is turned on for the root, and the header joins the group only outside the
        // hidden state. Both selectors start in the header but hidden, and the hint frame is
        // parented to the group rather than to the root.
        root.clipped = true;
        if (state != STATE_HIDDEN) {
            header.setParent(group);
        }
        hasBase = true;
        leftCounter.selectWithoutFocus(leftValue);
        rightCounter.selectWithoutFocus(rightValue);
        leftSelector.setParent(header);
        rightSelector.setParent(header);
        setHighlight(false);
        hintFrame.setParent(group);
        setArrowVisible(false);
    }

    private void setHighlight(boolean z) {
        // Acts only while both selectors are in the header: the right selector shows in left state
        // and the left selector in right state.
        if (leftSelector.parent == header &&
        rightSelector.parent == header) {
            rightSelector.setVisible(z && state == STATE_LEFT);
            leftSelector.setVisible(z && state == STATE_RIGHT);
        }
    }

    private void setPanelVisible(boolean panelShown) {
        hintBar.setVisible(panelShown);
        infoPanel.setVisible(panelShown);
    }

    private void setArrowVisible(boolean arrowShown) {
        topPicker.setVisible(arrowShown);
        pickerPanel.setVisible(arrowShown);
    }

    private void layoutSlot(int slotIndex, LabelItem slot) {
        // y is the smaller of two bottom offsets. In the hidden state, with root width 240, slot
        // width 40 and margin 8, slot 1 x = (120 - 40) / 2 + 4 = 44 and slot 2 x = (360 - 40) / 2
        // - 4 = 156. In other states, with header width 100, slot 1 x = 75 and slot 2 x = 125.
        int offsetDir = 1;
        int sideMultiplier = 1;
        if (slotIndex == 2) {
            offsetDir = -1;
            sideMultiplier = 3;
        }
        int yPos = IntMath.minInt(root.height - GameConstants.getSlotInset(), GameConstants.getSlotOffset() + root.height - slot.height);
        if (state == STATE_HIDDEN) {
            slot.setPosition((short) ((sideMultiplier * root.width / 2 - slot.width) / 2 + offsetDir * GameConstants.getCellSideMargin() / 2),
            (short) yPos);
        }
        else {
            slot.setPosition((short) ((root.width - offsetDir * header.width / 2 - slot.width) / 2),
            (short) yPos);
        }
    }

    private void finishIfZero(int oldState) {
        if (oldState == STATE_HIDDEN) {
            dismiss();
        }
    }

    private void finish() {
        dismiss();
    }

    private void dismiss() {
        resetSelection();
    }
}
