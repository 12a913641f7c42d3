/**
 * A list of toggle items in which one item is pressed as the selection. Every visible selection
 * goes through selectAndShow, which un-presses the old item, scrolls the new one into view,
 * presses it, updates the start and end bars and records previousIndex. The flags byte controls
 * whether navigation skips disabled items, whether it wraps at the ends, and whether selecting
 * through an event also moves focus.
 */
public final class SelectableList extends ItemGroup {
    // Bit 1: skip disabled items, bit 2: wrap around, bit 4: focus on repeat select.
    public byte flags;

    public int selectedIndex;
    /**
     * Index of the item last pressed by selectAndShow; scrollBy without select can move
     * selectedIndex away from it.
     */
    public int previousIndex;

    public SelectableList() {
        this.selectedIndex = -1;
        // By default only skipping of disabled items is on.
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

    private void selectItem(int index, boolean focus, boolean notify) {
        selectAndShow(index, focus, notify, true);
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
                int selected = this.selectedIndex;
                int lastIndex = this.count - 1;
                int firstEnabled = -1;
                int lastEnabled = -1;
                // Scans from both ends at once, and the OR of the two indexes differs from -1 only
                // once both are found. For five items with only 1 to 3 enabled, the scan stops at
                // i5 = 1 with first 1 and last 3.
                for (int i5 = 0; i5 < this.count; i5++) {
                    if (firstEnabled == -1 && ((ToggleItem) this.items[i5]).enabled) {
                        firstEnabled = i5;
                    }
                    if (lastEnabled == -1 && ((ToggleItem) this.items[lastIndex - i5]).enabled) {
                        lastEnabled = lastIndex - i5;
                    }
                    if ((firstEnabled | lastEnabled) != -1) {
                        break;
                    }
                }
                ToggleItem end = this.endBar;
                boolean z = false;
                // The end bar stays enabled while the selection is before the last enabled item,
                // and the start bar while it is after the first. With no enabled item, both bounds
                // stay -1.
                if (selected < lastEnabled) {
                    z = true;
                }
                end.setEnabled(z);
                ToggleItem start = this.startBar;
                boolean z2 = false;
                if (selected > firstEnabled) {
                    z2 = true;
                }
                start.setEnabled(z2);
                return;
            }
            this.endBar.setEnabled(true);
            this.startBar.setEnabled(true);
        }
    }

    private void selectAndShow(int index, boolean focus, boolean notify, boolean eventValue) {
        int previous = this.selectedIndex;
        this.selectedIndex = index;
        // The bounds check skips un-pressing when there was no selection (-1) or when the old
        // index is no longer below count.
        if (previous >= 0 && previous != index && previous < this.count) {
            ((ToggleItem) this.items[previous]).setPressed(false);
        }
        ToggleItem item = (ToggleItem) this.items[index];
        this.host.scrollIntoView(item, false);
        item.applyPressState(true, notify, eventValue);
        updateBars();
        if (focus) {
            item.focus();
        }
        this.previousIndex = this.selectedIndex;
    }

    public final void scrollBy(int dir, boolean select) {
        int start = this.selectedIndex;
        int i3 = start;
        int size = this.count;
        boolean wrapping = isWrapping();
        boolean skipDisabled = isSkipDisabled();
        // Steps at least once, then keeps stepping over disabled items while skipping is on.
        // Example: size 4, start 3, dir 1, no wrap: 4 becomes 0, which differs from the unwrapped
        // 4, so i3 goes back to 3 and the loop ends.
        do {
            i3 += dir;
            int unwrapped = i3;
            if (i3 < 0) {
                i3 = size - 1;
            }
            if (i3 >= size) {
                i3 = 0;
            }
            if (wrapping) {
                // With wrapping, returning to the start ends the search even if that item is
                // disabled, so a list with no other enabled item keeps its position.
                if (i3 == start) {
                    break;
                }
            } else if (i3 != unwrapped) {
                // Ran past an end without wrapping: step back.
                i3 = unwrapped - dir;
                if (skipDisabled && !((ToggleItem) this.items[i3]).enabled) {
                    i3 = this.selectedIndex;
                }
                break;
            }
        } while (skipDisabled && !((ToggleItem) this.items[i3]).enabled);
        if (select) {
            // Restores the index of the item still pressed, so selectAndShow un-presses that item
            // and not one reached by an earlier non-selecting scroll.
            if (this.previousIndex != this.selectedIndex) {
                this.selectedIndex = this.previousIndex;
            }
            selectAndShow(i3, true, true, false);
            return;
        }
        // Without select only the index moves; no item is pressed, scrolled into view or focused.
        this.selectedIndex = i3;
    }

    public final boolean canHandle(int code, int key) {
        boolean skipDisabled = isSkipDisabled();
        for (int i3 = 0; i3 < this.count; i3++) {
            ToggleItem item = (ToggleItem) this.items[i3];
            if ((item.enabled || !skipDisabled) && key == item.variant) {
                selectAndShow(i3, true, true, true);
                item.setHighlighted(code != -121);
                return true;
            }
        }
        return false;
    }

    public final void selectWithoutFocus(int index) {
        selectAt(index, false);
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
        // Flags are read before the selection is applied because updateBars checks the wrapping
        // bit. When supportsGc is false, the index is stored without pressing any item.
        this.flags = reader.readByte();
        if (StateReader.supportsGc() && i >= 0) {
            selectWithoutFocus(i);
        }
    }

    public final void selectAt(int index, boolean focus) {
        selectItem(index, focus, false);
    }

    public final void scrollTo(int dir) {
        scrollBy(dir, true);
    }

    @Override
    public final Widget resolveTarget() {
        if (this.selectedIndex == -1) {
            return this;
        }
        return getItem(this.selectedIndex).resolveTarget();
    }

    @Override
    public final boolean onEvent(Widget source, int code, int value) {
        if (-124 == code) {
            for (int i3 = 0; i3 < this.count; i3++) {
                if (getToggle(i3).isDescendantOf(source)) {
                    // Focuses the hit item only when bit 4 is set, then reports -111 from the
                    // list. Setting i3 to count ends the scan after the first match, and the event
                    // still goes on to the superclass.
                    selectAt(i3, isRepeat());
                    dispatchEvent(this, -111, value);
                    i3 = this.count;
                }
            }
        }
        return super.onEvent(source, code, value);
    }
}
