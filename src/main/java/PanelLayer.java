/**
 * Covers the area around a rectangle with four clipped panes, each holding one sprite framed by
 * the owner item. Calls must run init, then loadResources, then attach, which builds the panes and
 * sprites under the root. Dispose detaches them, nulls the arrays so later layout calls return
 * early, and releases the cached model. Panes show only while both visible and active are true,
 * and clearing either flag hides all four at once.
 */
public final class PanelLayer extends BaseScreen
{
    public DisplayItem owner;
    public LabelItem[] sprites;
    public Group[] panes;
    public boolean active = true;
    public boolean visible;
    
    public final void init() {
        super.init();
        // The fetched model is released at the end of dispose.
        this.resourceLoader = ModelCache.fetch(262152);
        this.sprites = new LabelItem[4];
        for (int i = 0; i < this.sprites.length; ++i) {
            this.sprites[i] = null;
        }
        this.panes = new Group[4];
        for (int j = 0; j < this.panes.length; ++j) {
            this.panes[j] = null;
        }
        this.root = new Group();
    }
    
    public final void refresh() {
        // Stretches pane 0 over the whole root and leaves panes 1 to 3 as they were.
        this.positionPanes((short)0, (short)0, this.root.width, this.root.height);
    }
    
    public final void resetLayout() {
        this.root.bringToFront();
    }
    
    /**
     * The arrays stay null until init allocates them.
     */
    public PanelLayer(final BaseWindow window) {
        super(window);
        this.sprites = null;
        this.panes = null;
    }
    
    public final void loadResources() {
        super.loadResources();
        this.owner = DisplayItem.cast(this.resourceLoader.entity.getObject(0));
    }
    
    /**
     * Turning active off hides every pane at once; turning it on shows nothing until the next
     * layout call.
     */
    public final void setActive(final boolean boolean1) {
        this.active = boolean1;
        if (!this.active) {
            for (int n = 0; n < 4; ++n) {
                this.panes[n].setVisible(false);
            }
        }
    }
    
    public final void dispose() {
        for (int i = 0; i < 4; ++i) {
            if (this.sprites[i] != null) {
                this.sprites[i].setParent(null);
                this.sprites[i] = null;
            }
            if (this.panes[i] != null) {
                this.panes[i].prepend(null);
                this.panes[i] = null;
            }
        }
        this.sprites = null;
        this.panes = null;
        super.dispose();
        ModelCache.release(this.resourceLoader);
    }
    
    public final void attach(final Group group, final int target) {
        super.attach(group);
        this.root.clipped = true;
        // Target 0 leaves room for the soft key bar, so a 320-high group with a 20-pixel bar gives
        // a 300-high root.
        this.root.setSize((short)group.width, (short)(group.height - ((target == 0) ? GameConstants.getSoftKeyBarHeight() : 0)));
        for (int i = 0; i < 4; ++i) {
            (this.panes[i] = new Group()).clipped = true;
            this.panes[i].setVisible(false);
            this.panes[i].prepend(this.root);
            (this.sprites[i] = new LabelItem()).setFrame(this.owner);
            this.sprites[i].setFit(true);
            this.sprites[i].setVisible(true);
            this.sprites[i].setParent(this.panes[i]);
        }
    }
    
    /**
     * Only pane 0 is positioned and sized here; panes 1 to 3 keep their last state.
     */
    public final void positionPanes(final short n, final short n2, final short n3, final short n4) {
        if (this.sprites == null) {
            return;
        }
        this.panes[0].setVisible(this.visible && this.active);
        if (this.visible && this.active) {
            this.panes[0].setPosition(n, n2);
            this.panes[0].setSize(n3, n4);
            this.sprites[0].setSize(n3, n4);
        }
    }
    
    public final void setVisible(final boolean visible) {
        this.visible = visible;
        if (!this.visible) {
            for (int n = 0; n < 4; ++n) {
                this.panes[n].setVisible(false);
            }
        }
    }
    
    // Arranges the four panes around the rectangle (x, y, width, height); sprites are shifted
    // by one pixel where the pane starts at an odd coordinate.
    public final void layoutPanes(final short n, final short n2, final short n3, final short n4) {
        if (this.panes == null) {
            return;
        }
        if (this.visible && this.active) {
            this.panes[0].setVisible(true);
            this.panes[0].setPosition((short)0, (short)0);
            // Pane 0 is the strip above the rectangle, as wide as the root and y high.
            this.panes[0].setSize(this.root.width, n2);
            this.sprites[0].setSize(this.root.width, n2);
            this.panes[1].setVisible(true);
            this.panes[1].setPosition((short)0, n2);
            // Pane 1 is the strip left of the rectangle, x wide and as tall as the rectangle.
            this.panes[1].setSize(n, n4);
            final LabelItem labelItem = this.sprites[1];
            final short n5 = 0;
            // An odd y shifts sprite 1 up one pixel and grows it by one, so y 5 and height 10 give
            // an offset of -1 and a height of 11.
            final short n6 = (short)-(n2 % 2);
            labelItem.setPosition(n5, n6);
            this.sprites[1].setSize(n, (short)(n4 - n6));
            this.panes[2].setVisible(true);
            this.panes[2].setPosition((short)0, (short)(n2 + n4));
            // Pane 2 fills the area below the rectangle: with root height 300, y 40 and height 100
            // it sits at 140 with height 160.
            this.panes[2].setSize(this.root.width, (short)(this.root.height - n2 - n4));
            final LabelItem labelItem2 = this.sprites[2];
            final short n7 = 0;
            final short n8 = (short)-((n2 + n4) % 2);
            labelItem2.setPosition(n7, n8);
            this.sprites[2].setSize(this.root.width, (short)(this.root.height - n2 - n4 - n8));
            this.panes[3].setVisible(true);
            // Pane 3 fills the area to the right: root width 240, x 20 and width 200 give a
            // 20-wide pane at 220.
            this.panes[3].setPosition((short)(n + n3), n2);
            this.panes[3].setSize((short)(this.root.width - n - n3), n4);
            this.sprites[3].setPosition((short)-((n + n3) % 2), (short)-(n2 % 2));
            // Subtracting the negative offsets adds the one-pixel shifts back onto both sizes.
            this.sprites[3].setSize((short)(this.root.width - n - n3 - -((n + n3) % 2)), (short)(n4 - -(n2 % 2)));
        }
        else {
            // With either flag off, all four panes are hidden.
            for (int n9 = 0; n9 < 4; ++n9) {
                this.panes[n9].setVisible(false);
            }
        }
    }
}
