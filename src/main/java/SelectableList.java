public final class SelectableList extends ItemGroup {
    // Bit 1: skip disabled items, bit 2: wrap around, bit 4: focus on repeat select.
    public byte flags;

    public int selectedIndex;
    public int previousIndex;

    public SelectableList() {
        this.selectedIndex = -1;
        this.flags = (byte) 1;
        this.previousIndex = -1;
        this.horizontal = false;
    }

    public static SelectableList cast(Object obj) {
        return (SelectableList) obj;
    }

    public final ToggleItem getToggle(int i) {
        return (ToggleItem) super.getItem(i);
    }

    private void selectItem(int i, boolean z, boolean z2) {
        selectAndShow(i, z, z2, true);
    }

    public final void setListSize(int i) {
        this.count = i;
    }

    public final int getListSize() {
        return this.count;
    }

    private boolean isWrapping() {
        if ((this.flags & 2) != 0) {
            return true;
        }
        return false;
    }

    private boolean isSkipDisabled() {
        if ((this.flags & 1) != 0) {
            return true;
        }
        return false;
    }

    private boolean isRepeat() {
        if ((this.flags & 4) != 0) {
            return true;
        }
        return false;
    }

    public final void updateBars() {
        if (this.endBar != null) {
            if (!isWrapping()) {
                int i = this.selectedIndex;
                int i2 = this.count - 1;
                int i3 = -1;
                int i4 = -1;
                for (int i5 = 0; i5 < this.count; i5++) {
                    if (i3 == -1 && ((ToggleItem) this.items[i5]).enabled) {
                        i3 = i5;
                    }
                    if (i4 == -1 && ((ToggleItem) this.items[i2 - i5]).enabled) {
                        i4 = i2 - i5;
                    }
                    if ((i3 | i4) != -1) {
                        break;
                    }
                }
                ToggleItem end = this.endBar;
                boolean z = false;
                if (i < i4) {
                    z = true;
                }
                end.setEnabled(z);
                ToggleItem start = this.startBar;
                boolean z2 = false;
                if (i > i3) {
                    z2 = true;
                }
                start.setEnabled(z2);
                return;
            }
            this.endBar.setEnabled(true);
            this.startBar.setEnabled(true);
        }
    }

    private void selectAndShow(int i, boolean z, boolean z2, boolean z3) {
        int i2 = this.selectedIndex;
        this.selectedIndex = i;
        if (i2 >= 0 && i2 != i && i2 < this.count) {
            ((ToggleItem) this.items[i2]).setPressed(false);
        }
        ToggleItem item = (ToggleItem) this.items[i];
        this.host.updateBounds(item, false);
        item.applyPressState(true, z2, z3);
        updateBars();
        if (z) {
            item.focus();
        }
        this.previousIndex = this.selectedIndex;
    }

    public final void scrollBy(int i, boolean z) {
        int i2 = this.selectedIndex;
        int i3 = i2;
        int i4 = this.count;
        boolean wrapping = isWrapping();
        boolean skipDisabled = isSkipDisabled();
        do {
            i3 += i;
            int unwrapped = i3;
            if (i3 < 0) {
                i3 = i4 - 1;
            }
            if (i3 >= i4) {
                i3 = 0;
            }
            if (wrapping) {
                if (i3 == i2) {
                    break;
                }
            } else if (i3 != unwrapped) {
                // Ran past an end without wrapping: step back.
                i3 = unwrapped - i;
                if (skipDisabled && !((ToggleItem) this.items[i3]).enabled) {
                    i3 = this.selectedIndex;
                }
                break;
            }
        } while (skipDisabled && !((ToggleItem) this.items[i3]).enabled);
        if (z) {
            if (this.previousIndex != this.selectedIndex) {
                this.selectedIndex = this.previousIndex;
            }
            selectAndShow(i3, true, true, false);
            return;
        }
        this.selectedIndex = i3;
    }

    public final boolean canHandle(int i, int i2) {
        boolean skipDisabled = isSkipDisabled();
        for (int i3 = 0; i3 < this.count; i3++) {
            ToggleItem item = (ToggleItem) this.items[i3];
            if ((item.enabled || !skipDisabled) && i2 == item.variant) {
                selectAndShow(i3, true, true, true);
                item.setHighlighted(i != -121);
                return true;
            }
        }
        return false;
    }

    public final void selectAndFocus(int i) {
        selectRelative(i, false);
    }

    @Override
    public final void readState(StateReader reader) {
        super.readState(reader);
        int i = 0;
        if (StateReader.supportsGc()) {
            i = reader.readInt();
        } else {
            this.selectedIndex = reader.readInt();
        }
        this.flags = reader.readByte();
        if (StateReader.supportsGc() && i >= 0) {
            selectAndFocus(i);
        }
    }

    public final void selectRelative(int i, boolean z) {
        selectItem(i, z, false);
    }

    public final void scrollTo(int i) {
        scrollBy(i, true);
    }

    @Override
    public final Widget resolveTarget() {
        if (this.selectedIndex == -1) {
            return this;
        }
        return getItem(this.selectedIndex).resolveTarget();
    }

    @Override
    public final boolean onEvent(Widget source, int i, int i2) {
        if (-124 == i) {
            for (int i3 = 0; i3 < this.count; i3++) {
                if (getToggle(i3).isDescendantOf(source)) {
                    selectRelative(i3, isRepeat());
                    dispatchEvent(this, -111, i2);
                    i3 = this.count;
                }
            }
        }
        return super.onEvent(source, i, i2);
    }
}
