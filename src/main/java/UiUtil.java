/**
 * Static helpers for the widget tree and for SelectableList rows. Rows are inserted and removed
 * with their positions recomputed from a shared row height. Text is fitted into a width by cutting
 * characters before an appended suffix. Availability and edge-arrow visibility of list items are
 * worked out from session flags and the first and last enabled items.
 */
public final class UiUtil {
    /**
     * Values below i1 give i1 and values above i2 give i2; for example, clamp(15, 0, 10) is 10.
     */
    public static int clamp(int i, int i1, int i2) {
        if (i < i1) {
            return i1;
        }
        return i > i2 ? i2 : i;
    }

    public static int max(int i, int i1) {
        if (i > i1) {
            return i;
        }
        return i1;
    }

    /**
     * Returns -1 when the widget has no parent or is not among its parent's children.
     */
    public static int indexInParent(Widget widget) {
        int i = -1;
        Group parent = widget.parent;
        if (parent != null) {
            short s = parent.count();
            for (int i1 = 0; i1 < s && i == -1; i1++) {
                if (parent.childAt(i1) == widget) {
                    i = i1;
                }
            }
        }
        return i;
    }

    // Maps 7..16 to 0..9, anything else to -1.
    public static int keyToDigit(int i) {
        if (i < 7 || i > 16) {
            return -1;
        }
        return i - 7;
    }

    public static int indexOfValue(SelectableList list, int i) {
        int i1 = list.getListSize();
        for (int i2 = 0; i2 < i1; i2++) {
            if (list.getToggle(i2).value == i) {
                return i2;
            }
        }
        return -1;
    }

    /**
     * Raises count first, then shifts rows from the end down to i, placing each at its index times
     * the new item's height. Example: three rows of height 20, insert at 1: row 2 moves to slot 3
     * at y 60, row 1 to slot 2 at y 40, and the new item goes to y 20.
     */
    public static void insertItem(SelectableList list, ToggleItem item, int i) {
        item.setVisible(true);
        int i2 = list.getListSize();
        list.count = i2 + 1;
        short s = item.height;
        for (int i3 = i2; i3 > i; i3--) {
            list.setItem(i3, list.getItem(i3 - 1));
            list.getItem(i3).setPosition((short) 0, (short) (i3 * s));
        }
        list.setItem(i, item);
        item.setPosition((short) 0, (short) (i * s));
        list.refresh();
    }

    public static void removeItem(SelectableList list, int i) {
        // Hides the removed item, moves each later row up one slot using the removed row's height,
        // then shrinks count.
        list.getItem(i).setVisible(false);
        int i2 = list.getListSize();
        short s = list.getItem(i).height;
        for (int i3 = i; i3 < i2 - 1; i3++) {
            list.setItem(i3, list.getItem(i3 + 1));
            list.getItem(i3).setPosition((short) 0, (short) (i3 * s));
        }
        list.count = i2 - 1;
        list.refresh();
    }

    public static void applyAlignment(Widget widget, int i) {
        // Values 0 to 8 form a 3 by 3 grid: 0 to 2 along the top, 3 to 5 through the middle and 6
        // to 8 along the bottom, each row going left, centre, right. Any other value leaves the
        // widget where it is.
        switch (i) {
            case 0 -> positionRelative(widget, 0, 3);
            case 1 -> positionRelative(widget, 0, 2);
            case 2 -> positionRelative(widget, 0, 4);
            case 3 -> positionRelative(widget, 2, 3);
            case 4 -> positionRelative(widget, 2, 2);
            case 5 -> positionRelative(widget, 2, 4);
            case 6 -> positionRelative(widget, 1, 3);
            case 7 -> positionRelative(widget, 1, 2);
            case 8 -> positionRelative(widget, 1, 4);
        }
    }

    public static void trimToWidth(RichText text, int i, LayerSet layers) {
        // Only text wider than i is changed. It first loses trailing spaces, and if that leaves it
        // empty it becomes a single space.
        if (layers.measureAll(text) > i) {
            trimTrailingSpaces(text);
            if (text.isEmpty()) {
                text.concatInPlace(RecordNameCodec.encode(" "));
                return;
            }
            text.concatInPlace(RecordNameCodec.encode("..."));
            int i1 = layers.measureAll(text);
            // Deletes the character just before the last three (the appended suffix) until the
            // measured width is below i, then removes spaces left in front of the suffix.
            while (i1 >= i) {
                text.deleteAt(text.length() - 4);
                i1 = layers.measureAll(text);
            }
            while (text.charAt(text.length() - 4) == 32) {
                text.deleteAt(text.length() - 4);
            }
        }
    }

    public static void fitText(TextBlock block, RichText text, int i) {
        // Same trimming as trimToWidth, but measured by the block's own text width. The block is
        // detached from its parent while measuring and attached again afterwards.
        RichText copy = new RichText(text);
        Group parent = block.parent;
        int i2 = indexInParent(block);
        block.setParent(null);
        block.setText(new RichText(copy));
        if (block.getTextWidth() > i) {
            trimTrailingSpaces(copy);
            if (copy.isEmpty()) {
                copy.concatInPlace(RecordNameCodec.encode(" "));
            } else {
                copy.concatInPlace(RecordNameCodec.encode("..."));
                block.setText(new RichText(copy));
                short s = block.getTextWidth();
                while (s >= i) {
                    copy.deleteAt(copy.length() - 4);
                    block.setText(new RichText(copy));
                    s = block.getTextWidth();
                }
                while (copy.charAt(copy.length() - 4) == 32) {
                    copy.deleteAt(copy.length() - 4);
                }
            }
        }
        setTextCopy(block, copy);
        block.setParent(parent);
        // Attaching again appends the block, so unless it was the last child it is then inserted
        // after the child now at its old index. A block without a parent gives index -1 and skips
        // this step.
        if (i2 != -1 && i2 != parent.count() - 1) {
            parent.insertAfter(block, parent.childAt(i2));
        }
    }

    public static void trimSpaces(RichText text) {
        while (text.length() > 0 && text.charAt(0) == 32) {
            text.deleteAt(0);
        }
        trimTrailingSpaces(text);
    }

    private static void trimTrailingSpaces(RichText text) {
        int i = text.length();
        new RichText(text);
        while (i > 0 && text.charAt(i - 1) == 32) {
            text.deleteAt(i - 1);
            i--;
        }
    }

    public static void setupGroup(ObjectGroup group) {
        group.register();
        group.offset = 0;
        // The time scale is 1 shifted left by 16, and onValue(0, 0) evaluates the group at time 0
        // before its children are refreshed.
        group.setTimeScale(FixedMath.shiftLeft(1, 16));
        group.unlock();
        group.onValue(0, 0);
        group.refreshChildren();
    }

    public static void releaseGroup(ObjectGroup group) {
        if (group != null) {
            group.reset();
            group.unregister();
        }
    }

    public static void setTextCopy(TextBlock block, RichText text) {
        block.setText(new RichText(text));
    }

    public static void updateTileIndex(ToggleItem item, TiledSprite sprite, boolean z) {
        // Tile 0 or 1 is chosen by z, plus 2 when the item is in the focus chain, so z false with
        // focus gives tile 3.
        int i = z ? 0 : 1;
        if (item.isInFocusChain()) {
            i += 2;
        }
        sprite.setTileIndex(i);
    }

    public static boolean isAvailable(ToggleItem item) {
        SelectableList list = (SelectableList) item.parent.parent;
        FlagSet flagSet = GameApp2.getInstance().getSession().suspectChecks;
        FlagSet2 flagSet2 = GameApp2.getInstance().getSession().itemChecks;
        FlagArray flagArray = GameApp2.getInstance().getSession().roomChecks;
        short s = item.value;
        int i = indexOfValue(list, s);
        boolean z = false;
        // Values 56-61, 62-70 and 71-78 pick the suspect, item and room flags. The item's list
        // position is reduced by 6 and 15 so each set counts from 0; for example, position 8
        // checks item flag 2. An item is available when its flag is clear, and values outside
        // these ranges are always available.
        if (s >= 56 && s <= 61) {
            z = flagSet.getFlag(i);
        } else if (s >= 62 && s <= 70) {
            z = flagSet2.getFlag(i - 6);
        } else if (s >= 71 && s <= 78) {
            z = flagArray.getFlag((i - 6) - 9);
        }
        return !z;
    }

    public static Group findLayer(Widget widget) {
        Group group = widget.parent;
        do {
            // The search starts at the parent, not the widget itself, and returns the first
            // ancestor on layer -12, or null.
            if (group.layer == -12) {
                return group;
            }
            group = group.parent;
        } while (group != null);
        return null;
    }

    private static SelectableList findList(ToggleItem item) {
        for (Widget widget = item; widget != null; widget = widget.parent) {
            if (widget instanceof SelectableList) {
                return (SelectableList) widget;
            }
        }
        return null;
    }

    public static void updateEdgeFlags(ToggleItem item, Group arrows) {
        SelectableList list = findList(item);
        if (list != null) {
            int first = -1;
            int i = -1;
            int size2 = list.getListSize() - 1;
            for (int i2 = 0; i2 <= size2; i2++) {
                if (first == -1 && list.getToggle(i2).enabled) {
                    first = i2;
                }
                if (i == -1 && list.getToggle(size2 - i2).enabled) {
                    i = size2 - i2;
                }
                if ((first | i) != -1) {
                    break;
                }
            }
            // The first arrow hides at the first enabled item and the second at the last. Both
            // hide when first equals last, which includes a list with no enabled item.
            arrows.childAt(0).setVisible((list.selectedIndex == first || first == i) ? false : true);
            arrows.childAt(1).setVisible((list.selectedIndex == i || first == i) ? false : true);
        }
    }

    // Vertical: 0 top, 1 bottom, 2 centre. Horizontal: 2 centre, 3 left, 4 right.
    private static void positionRelative(Widget widget, int i, int i2) {
        Widget parent = widget.parent;
        short s = widget.width;
        short s2 = widget.height;
        short s3 = parent.width;
        short s4 = parent.height;
        int i3 = 0;
        int i4 = 0;
        switch (i) {
            case 0:
                i4 = 0;
                break;
            case 1:
                i4 = s4 - s2;
                break;
            case 2:
                i4 = (s4 / 2) - (s2 / 2);
                break;
        }
        switch (i2) {
            case 2:
                i3 = (s3 / 2) - (s / 2);
                break;
            case 3:
                i3 = 0;
                break;
            case 4:
                i3 = s3 - s;
                break;
        }
        widget.setPosition((short) i3, (short) i4);
    }
}
