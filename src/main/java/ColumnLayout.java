/**
 * Sizes a group whose first child is a content host and whose second child holds two toggle bars,
 * reserving a bar column on the right when the content is taller than the group. layoutColumns
 * puts the given text into the group's first item and compares its line count with how many lines
 * fit. layoutColumnsAuto derives a line count from the lowest bottom edge among all items. Both
 * record the host and bars on the group, set the host's size and end with group.layout().
 */
public final class ColumnLayout {

    public static void layoutColumns(ItemGroup group, RichText text) {
        Group host = (Group) group.childAt(0);
        Group bars = (Group) group.childAt(1);
        ToggleItem startBar = (ToggleItem) bars.childAt(0);
        ToggleItem endBar = (ToggleItem) bars.childAt(1);
        short W = group.width;
        short H = group.height;
        short barW = startBar.width;
        short barH = startBar.height;
        int w = W;
        int h = H;
        group.endBar = endBar;
        group.startBar = startBar;
        group.host = host;
        // The group's first item must be a TextBlock. It is reparented into the host and sized to
        // the whole group before the text is set, so its line count comes from the full width.
        TextBlock block = (TextBlock) group.getItem(0);
        block.setParent(host);
        block.setSize(W, H);
        block.setText(text);
        short lineH = block.fontHeight();
        // Integer division keeps only whole lines. For example, H=100 and lineH=12 give fit 8, so
        // a clipped height becomes 96.
        int fit = H / lineH;
        if (block.lineCount > fit) {
            h = fit * lineH;
            // The bars take barW from the right edge. The end bar sits at h - barH so it touches
            // the bottom of the clipped height.
            w = W - barW;
            bars.setPosition((short) (W - barW), (short) 0);
            bars.setSize(barW, (short) h);
            startBar.setPosition((short) 0, (short) 0);
            endBar.setPosition((short) 0, (short) (h - barH));
            // The block is shrunk to the narrowed width and whole-line height, leaving room for
            // the bars.
            block.setSize((short) w, (short) h);
        }
        host.setSize((short) w, (short) h);
        group.layout();
    }

    public static void layoutColumnsAuto(ItemGroup group) {
        Group host = (Group) group.childAt(0);
        Group bars = (Group) group.childAt(1);
        ToggleItem startBar = (ToggleItem) bars.childAt(0);
        ToggleItem endBar = (ToggleItem) bars.childAt(1);
        short W = group.width;
        short H = group.height;
        short barW = startBar.width;
        short barH = startBar.height;
        int w = W;
        int h = H;
        group.endBar = endBar;
        group.startBar = startBar;
        group.host = host;
        short lineH = 0;
        int maxBottom = 0;
        // Each item's bottom is top + height. lineH comes from the last TextBlock found in item
        // order. At least one item must be a TextBlock, or lineH stays 0 and the division below
        // throws ArithmeticException.
        int n = group.count;
        for (int i = 0; i < n; i++) {
            int bottom;
            if (group.getItem(i) instanceof TextBlock) {
                TextBlock tb = (TextBlock) group.getItem(i);
                bottom = tb.top + tb.height;
                lineH = tb.fontHeight();
            } else {
                Widget child = group.getItem(i);
                bottom = child.top + child.height;
            }
            if (bottom > maxBottom) {
                maxBottom = bottom;
            }
        }
        int fit = H / lineH;
        // maxBottom 130 with lineH 12 gives 10 lines. Against fit 8 this reserves the bar column.
        // Unlike layoutColumns, this method never resizes the items themselves.
        int lines = maxBottom / lineH;
        if (lines > fit) {
            h = fit * lineH;
            w = W - barW;
            bars.setPosition((short) (W - barW), (short) 0);
            bars.setSize(barW, (short) h);
            startBar.setPosition((short) 0, (short) 0);
            endBar.setPosition((short) 0, (short) (h - barH));
        }
        host.setSize((short) w, (short) h);
        group.layout();
    }
}
