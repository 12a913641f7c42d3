/**
 * Draws a grid board of regions and a guess panel for each of the twelve regions. Each grid cell
 * gets a label tile framed by one of three paints read from the layout model. Each region's
 * SelectionScreen holds a left and a right choice, and their icons come from the menu animations
 * and the PartyScreen. The call order is fixed: init creates helpers and fetches both models,
 * loadResources reads objects out of them, attach and onShow parent everything, and dispose
 * detaches and releases in turn. While active, input codes edit the selected region's panel. While
 * inactive, choices are reloaded from the session, and the flipped flag dims unchecked rooms and
 * recolours icons.
 */
public class BoardScreen extends BoardView {
    /**
     * One tile per grid cell, indexed col + width * row; entries stay null until onCellUpdate
     * creates them.
     */
    public LabelItem[] tiles;
    /**
     * Indexed by region id 0 to 11, matching selectedTile and the session's per-region slots.
     */
    public SelectionScreen[] cells = null;
    public PartyScreen itemIcons;
    public PanelLayer paneLayer;
    /**
     * Gates input handling in isEnabledFor, disables scanForTile, suppresses highlightTiles and
     * decides pane visibility through syncPanesVisible.
     */
    public boolean active;

    public DisplayItem framePaint;
    public DisplayItem normalPaint;
    public DisplayItem dimPaint;
    /**
     * Created in init, coloured with the palette and hidden in loadResources, then parented to the
     * canvas in onShow.
     */
    public PackedState hintPaint;
    public LabelItem footer;
    public LabelItem banner;

    /**
     * Objects are read by fixed index: 0 palette, 1 banner, 3 to 5 the three tile paints, 6
     * footer.
     */
    public Slot layout;
    /**
     * Supplies the four side cards as objects 0 to 3.
     */
    public Slot background;
    public LabelItem[] cards;

    /**
     * Written only by refreshTiles; read by getTileStyle and both icon setters to pick dimmed or
     * recoloured variants.
     */
    public boolean flipped;

    @Override
    public final void loadResources() {
        super.loadResources();

        // Requires init to have fetched layout first; the indexes must match the model's object
        // order.
        this.framePaint  = DisplayItem.cast(this.layout.entity.getObject(3));
        this.normalPaint = DisplayItem.cast(this.layout.entity.getObject(4));
        this.dimPaint    = DisplayItem.cast(this.layout.entity.getObject(5));

        this.footer = LabelItem.castLabelItem(this.layout.entity.getObject(6));
        // The palette is layout object 0, the same colour highlightTiles uses for region
        // highlights.
        this.hintPaint.setState(this.getPalette());
        this.hintPaint.setVisible(false);

        this.banner = LabelItem.castLabelItem(this.layout.entity.getObject(1));

        int n = 0;
        // The bound 12 matches the array created in init, so every cell must already exist.
        while (n < 12) {
            this.cells[n].loadResources();
            ++n;
        }

        this.itemIcons.loadResources();
        this.paneLayer.loadResources();

        int n2 = 0;
        while (n2 < 4) {
            // Card n becomes side n in layoutSides: 0 above, 1 below, 2 left, 3 right.
            this.cards[n2] = LabelItem.castLabelItem(this.background.entity.getObject(n2));
            ++n2;
        }
    }

    @Override
    public final boolean isLoaded() {
        // All three parts plus the layout entity must report ready before the screen counts as
        // loaded.
        return super.isLoaded() && this.itemIcons.isLoaded() && this.paneLayer.isLoaded() && this.layout.isEntityActive();
    }

    @Override
    public final void dispose() {
        // Requires loadResources to have filled all four cards; unlike the fields below, cards are
        // not null-checked.
        int n = 0;
        while (n < 4) {
            this.cards[n].setParent(null);
            ++n;
        }
        this.cards = null;

        ModelCache.release(this.background);
        this.framePaint = null;
        this.normalPaint = null;

        if (this.hintPaint != null) {
            this.hintPaint.setParent(null);
            this.hintPaint = null;
        }

        this.dimPaint = null;
        // Footer is dereferenced without a check, so dispose expects loadResources to have run.
        this.footer.setParent(null);
        this.footer = null;

        if (this.banner != null) {
            this.banner.setParent(null);
            this.banner = null;
        }

        int k = 0;
        while (k < 12) {
            if (this.cells[k] != null) {
                this.cells[k].dispose();
                this.cells[k] = null;
            }

            ++k;
        }
        this.cells = null;

        if (this.itemIcons != null) {
            this.itemIcons.dispose();
            this.itemIcons = null;
        }

        int a = 0;
        // Runs over the full grid area even when tiles is null; the null test is inside, so the
        // array length must equal width * height.
        while (a < (this.grid.width * this.grid.height)) {
            if (this.tiles != null && this.tiles[a] != null) {
                // The frame is cleared before detaching, so the tile drops its reference to the
                // shared paint object.
                this.tiles[a].setFrame(null);
                this.tiles[a].setParent(null);
                this.tiles[a] = null;
            }
            ++a;
        }
        this.tiles = null;
        if (this.paneLayer != null) {
            this.paneLayer.dispose();
            this.paneLayer = null;
        }
        if (this.viewport != null) {
            this.viewport.setParent(null);
        }
        // Layout is released last, after every object read from it has been dropped.
        ModelCache.release(this.layout);
        super.dispose();
    }

    @Override
    public final void onFinishState(int i) {
        // After the base step, redraws the selected region: overlays cleared, panels refreshed,
        // the region's tiles and border sprites raised, and its bounding box passed to setRegion.
        super.onFinishState(i);
        // bounding box of the selected region, starting inverted
        int minX = this.grid.width;
        int maxX = 0;
        int minY = this.grid.height;
        int maxY = 0;
        this.clearOverlays();
        this.clearSprites();
        int n = 0;
        while (n < 12) {
            if (this.cells[n].hasBase) {
                this.cells[n].refresh();
            }
            ++n;
        }
        this.syncPanesVisible();
        int width = this.grid.width;
        int row = 0;
        while (row < this.grid.height) {
            int col = 0;
            while (col < this.grid.width) {
                // Example: a region covering columns 2 to 4 and rows 1 to 2 ends with minX 2, maxX
                // 4, minY 1, maxY 2. With no matching tile the box stays inverted (width, height,
                // 0, 0).
                if (this.isSameTile(col, row, this.selectedTile)) {
                    if (col < minX) {
                        minX = col;
                    }
                    if (row < minY) {
                        minY = row;
                    }
                    if (col > maxX) {
                        maxX = col;
                    }
                    if (row > maxY) {
                        maxY = row;
                    }
                    this.tiles[col + width * row].bringToFront();
                }
                ++col;
            }
            ++row;
        }
        n = 0;
        // Border sprites are raised after the tiles so the edge markers stay above them.
        while (n < this.borderCount) {
            this.borderSprites[n].bringToFront();
            ++n;
        }
        if (this.cells[this.selectedTile].hasBase) {
            this.cells[this.selectedTile].refresh();
        }
        // setRegion is an empty hook here that receives the box in (minX, minY, maxX, maxY) order.
        this.setRegion(minX, minY, maxX, maxY);
    }

    public final void onCellUpdate(int n, int n2, int n3) {
        // Flat index; for example column 3, row 2 on a grid 10 wide gives 23.
        int n4 = n + this.grid.width * n2;
        this.tiles[n4] = new LabelItem();
        this.tiles[n4].setParent(this.canvas);
        // Example: column 3, row 2, with 16 by 16 cells and offset (8, 4), is placed at (56, 36).
        this.tiles[n4].setPosition((short)(n * this.getCellWidth() + this.offsetX), (short)(n2 * this.getCellHeight() + this.offsetY));
        this.tiles[n4].setSize(this.getCellWidth(), this.getCellHeight());
        this.tiles[n4].setFit(true);
        // Blocked cells keep the frame paint; refreshTiles later restyles only unblocked cells.
        this.tiles[n4].setFrame(this.grid.isBlocked(n, n2) ? this.framePaint : this.getTileStyle(n3));
    }

    // Draws a white edge marker on the first side of the cell that borders another region.
    public final void onCellDrawn(int n, int n2, int n3) {
        if (!this.grid.isWalkable(n, n2)) {
            return;
        }
        int n4;
        int n6;
        boolean b;
        // Neighbours are tested below, above, left, then right. Only the first walkable neighbour
        // in another region is marked. b is true for a horizontal edge, and n4 and n6 offset the
        // edge from the cell origin.
        if (this.grid.isWalkable(n, n2 + 1) && !this.isSameTile(n, n2 + 1, n3)) {
            n4 = 0;
            n6 = this.getCellHeight();
            b = true;
        } else if (this.grid.isWalkable(n, n2 - 1) && !this.isSameTile(n, n2 - 1, n3)) {
            n4 = 0;
            n6 = 0;
            b = true;
        } else if (this.grid.isWalkable(n - 1, n2) && !this.isSameTile(n - 1, n2, n3)) {
            b = false;
            n4 = 0;
            // Vertical edges are shifted down by half the border width.
            n6 = this.getBorderWidth() / 2;
        } else if (this.grid.isWalkable(n + 1, n2) && !this.isSameTile(n + 1, n2, n3)) {
            b = false;
            n4 = this.getCellWidth();
            n6 = this.getBorderWidth() / 2;
        } else {
            return;
        }
        // Three sprites per edge: a cap at the start, a cap at the far end, then a one-pixel line
        // the length of the cell side. Caps swap icon width and height so they lie across the
        // edge.
        this.addBorderSprite(this.canvas, (short)(n * this.getCellWidth() + this.offsetX + n4 + ((b ? this.getBorderWidth() : -this.getIconWidth()) / 2)), (short)(n2 * this.getCellHeight() + this.offsetY + n6 - ((b ? this.getIconWidth() : 0) / 2)), (short)(b ? this.getIconHeight() : this.getIconWidth()), (short)(b ? this.getIconWidth() : this.getIconHeight()), Vec3Util.of(255, 255, 255));
        // The far cap moves one cell along the edge: column n+1 for a horizontal edge, row n2+1
        // for a vertical one.
        this.addBorderSprite(this.canvas, (short)((n + (b ? 1 : 0)) * this.getCellWidth() + this.offsetX + n4 - (b ? this.getBorderWidth() : this.getIconWidth()) / 2), (short)((n2 + (b ? 0 : 1)) * this.getCellHeight() + this.offsetY + n6 - this.getIconWidth() / 2), (short)(b ? this.getIconHeight() : this.getIconWidth()), (short)(b ? this.getIconWidth() : this.getIconHeight()), Vec3Util.of(255, 255, 255));
        this.addBorderSprite(this.canvas, (short)(n * this.getCellWidth() + this.offsetX + n4), (short)(n2 * this.getCellHeight() + this.offsetY + n6), (short)(b ? this.getCellWidth() : 1), (short)(b ? 1 : this.getCellHeight()), Vec3Util.of(255, 255, 255));
    }

    public final void setActive(boolean bl) {
        // Entering active mode clears flipped, and leaving sets it. refreshTiles also reloads
        // every stored guess into the panels, replacing unsaved choices.
        this.refreshTiles(bl ^ true);
        // Must be set before onFinishState, because syncPanesVisible reads it to show or hide the
        // panes.
        this.active = bl;
        if (bl) {
            this.setSidePanelsVisible(false);
            this.refresh(this.selectedTile);
            this.onFinishState(this.selectedTile);
            // Phase 1 starts editing; leaving sets phase 0 after the stored guess is reloaded.
            this.cells[this.selectedTile].setState(1);
        } else {
            this.clearOverlays();
            this.refresh(this.selectedTile);
            this.refreshGuess(this.selectedTile);
            this.updateGuessIcons(this.selectedTile);
            this.cells[this.selectedTile].setState(0);
        }
    }

    public final boolean isPhaseOne() {
        // Phase 1 and phase 2 are set by input codes 3 and 4 in isEnabledFor.
        return this.active && this.cells[this.selectedTile].state == 1;
    }

    public final int getLeftValue() {
        return this.cells[this.selectedTile].getLeftChoice();
    }

    public final boolean isPhaseTwo() {
        return this.active && this.cells[this.selectedTile].state == 2;
    }

    public final int getRightValue() {
        return this.cells[this.selectedTile].getRightChoice();
    }

    public final void setFlipped(boolean bl) {
        // The flipped value is stored by refreshTiles itself; active mode is left unchanged.
        this.refreshTiles(bl);
        this.onFinishState(this.selectedTile);
    }

    public final void storeGuesses() {
        int n = 0;
        while (n < 12) {
            // Only regions the session reports through hasChildOf are written; the others keep
            // their stored slots.
            if (GameApp2.getInstance().getSession().hasChildOf(n)) {
                BoardScreen.storeGuess(n, this.cells[n].getLeftChoice(), this.cells[n].getRightChoice());
            }
            ++n;
        }
    }

    public static void storeGuess(int n, int n2, int n3) {
        // Writes the pair that getGuessedSuspect and getGuessedItem later read back through
        // getSlotX and getSlotY.
        GameApp2.getInstance().getSession().setSlot(n, n2, n3);
    }

    public final void refreshPanes() {
        this.paneLayer.refresh();
    }

    public final void setSuspectIcon(int n, int n2) {
        FlagSet flags = GameApp2.getInstance().getSession().suspectChecks;
        // Values -1 and 6 and above empty slot 1. Otherwise the variant is 0 when the flag is set,
        // or else 1 only while flipped. Example: value 3, unchecked, flipped gives variant 1.
        if (n2 == -1 || n2 >= 6) {
            this.cells[n].setSlotContent(1, null);
        } else {
            SelectionScreen cell = this.cells[n];
            AnimationSet animations = this.menu;
            int n3 = flags.getFlag(n2) ? 0 : (this.flipped ? 1 : 0);
            cell.setSlotContent(1, animations.getRecoloured(n2, n3));
        }
    }

    public final void setItemIcon(int n, int n2) {
        FlagSet2 flags = GameApp2.getInstance().getSession().itemChecks;
        if (n2 == -1 || n2 >= 9) {
            this.cells[n].setSlotContent(2, null);
        } else {
            SelectionScreen cell = this.cells[n];
            PartyScreen itemIcons = this.itemIcons;
            // The variants are inverted compared with suspects: 1 when checked, else 0 only while
            // flipped. Values -1 and 9 and above empty slot 2.
            int n3 = flags.getFlag(n2) ? 1 : (this.flipped ? 0 : 1);
            cell.setSlotContent(2, itemIcons.getSlot(n2, n3));
        }
    }

    public final void syncPanesVisible() {
        this.setPanesVisible(this.active);
    }

    public short getBottomLimit() {
        // Both terms are added as ints and then narrowed to short.
        return (short)(this.contentHeight + GameConstants.getBoardExtraOffset());
    }

    public void onUpdate() {
        this.updateCursor();
    }

    @Override
    public final void attach(Group group) {
        // Cards go onto the canvas hidden, and the panes stay hidden until active mode shows them.
        super.attach(group);
        int n = 0;
        while (n < 4) {
            this.cards[n].setParent(this.canvas);
            this.cards[n].setVisible(false);
            ++n;
        }
        this.setPanesVisible(false);
    }

    public int getGuessedSuspect(int n) {
        return GameApp2.getInstance().getSession().getSlotX(n, 0);
    }

    public int getGuessedItem(int n) {
        return GameApp2.getInstance().getSession().getSlotY(n, 0);
    }

    public void setRegion(int n, int n2, int n3, int n4) {
    }

    public void onShow() {
        // The viewport and footer sit on root, while the hint and panes sit on the scrolling
        // canvas.
        this.viewport.setParent(this.root);
        this.root.setPosition(this.getOriginX(), this.getOriginY());
        this.root.setSize(this.getRootWidth(), this.getRootHeight());
        this.viewport.setPosition((short)0, (short)0);
        this.viewport.setSize(this.getRootWidth(), this.getRootHeight());
        this.footer.setParent(this.root);
        this.footer.setPosition((short)GameConstants.getBoardOriginX(), (short)GameConstants.getBoardOriginY());
        this.hintPaint.setParent(this.canvas);
        this.root.append(this.viewport);
        this.paneLayer.attach(this.canvas, 2);
        this.banner.setParent(this.root);
        // Anchors the banner at the bottom right. Example: root 240 wide, banner 60 wide, margin 4
        // gives x = 176.
        this.banner.setPosition((short)(this.root.width - this.banner.width - GameConstants.getBannerRightMargin()), (short)(this.root.height - this.banner.height - GameConstants.getBannerBottomMargin()));
    }

    public static boolean isAvailable() {
        return true;
    }

    public static boolean isReady() {
        return true;
    }

    @Override
    public final boolean isEnabledFor(int n) {
        // Codes 1 to 4 are consumed (return true) only while active and when selection is allowed.
        // Otherwise, and for any other code, the base view decides.
        if (this.active && SelectionScreen.canSelect()) {
            switch (n) {
                case 1: {
                    // Codes 1 and 2 cycle the current choice in opposite directions; each path
                    // refreshes the icons afterward.
                    this.cells[this.selectedTile].cycleSelection(false);
                    this.updateGuessIcons(this.selectedTile);
                    return true;
                }
                case 2: {
                    this.cells[this.selectedTile].cycleSelection(true);
                    this.updateGuessIcons(this.selectedTile);
                    return true;
                }
                case 3: {
                    this.cells[this.selectedTile].setState(1);
                    this.updateGuessIcons(this.selectedTile);
                    return true;
                }
                case 4: {
                    this.cells[this.selectedTile].setState(2);
                    this.updateGuessIcons(this.selectedTile);
                    return true;
                }
            }
        }
        return super.isEnabledFor(n);
    }

    @Override
    public final void init() {
        super.init();
        this.layout = ModelCache.fetch(327690);
        // Twelve panels, each built on the owner window and initialised before loadResources
        // touches them.
        this.cells = new SelectionScreen[12];
        int n = 0;
        while (n < this.cells.length) {
            this.cells[n] = null;
            ++n;
        }
        n = 0;
        while (n < 12) {
            this.cells[n] = new SelectionScreen(this.ownerWindow);
            this.cells[n].init();
            ++n;
        }
        this.itemIcons = new PartyScreen(this.ownerWindow);
        this.itemIcons.init();
        this.paneLayer = new PanelLayer(this.ownerWindow);
        this.paneLayer.init();

        // Sized to the grid area; tiles are filled later by onCellUpdate.
        this.tiles = new LabelItem[this.grid.width * this.grid.height];
        n = 0;
        while (n < this.tiles.length) {
            this.tiles[n] = null;
            ++n;
        }
        this.hintPaint = new PackedState();
        this.background = ModelCache.fetch(557073);

        this.cards = new LabelItem[4];
        n = 0;
        while (n < this.cards.length) {
            this.cards[n] = null;
            ++n;
        }
    }

    @Override
    public final void refresh(int n) {
        if (this.selectedTile != n) {
            // The session records the new selection only when it changes; the id is narrowed to a
            // byte.
            GameApp2.getInstance().getSession().mode = (byte)n;
        }
        super.refresh(n);
    }

    @Override
    public final boolean scanForTile(int n, boolean bl) {
        // While active, the base lookup is skipped and false is returned. This also keeps
        // layoutSides from showing any card.
        if (this.active) {
            return false;
        }
        return super.scanForTile(n, bl);
    }

    public final boolean hasNeighbor(int n) {
        return this.scanForTile(n, true);
    }

    public final short getIconWidth() {
        // These sizes come from GameConstants and are narrowed to short, so values beyond the
        // short range would wrap.
        return (short)GameConstants.getBoardIconWidth();
    }

    public final short getIconHeight() {
        return (short)GameConstants.getBoardIconHeight();
    }

    public final short getLineThickness() {
        return (short)GameConstants.getBoardLineThickness();
    }

    public final short getBorderWidth() {
        return (short)GameConstants.getBoardBorderWidth();
    }

    public final short getCellWidth() {
        return (short)GameConstants.getBoardCellWidth();
    }

    public final short getCellHeight() {
        return (short)GameConstants.getBoardCellHeight();
    }

    public final short getMaxHeight() {
        return (short)GameConstants.getBoardMaxHeight();
    }

    public final short getExtraOffset() {
        return (short)GameConstants.getBoardExtraOffset();
    }

    public final short getContentWidth() {
        return this.contentWidth;
    }

    public short getOriginX() {
        return (short)GameConstants.getBoardOriginX();
    }

    public short getOriginY() {
        return (short)GameConstants.getBoardOriginY();
    }

    public short getRootWidth() {
        return (short)GameConstants.getBoardRootWidth();
    }

    public short getRootHeight() {
        return (short)GameConstants.getBoardRootHeight();
    }

    public final short[] getPalette() {
        // Object 0 of the layout is read again on each call; it is used for the hint state and
        // region highlights.
        return Vec3Util.cast(this.layout.entity.getObject(0));
    }

    public final boolean isSelectable(int n) {
        return this.cells[n].hasBase;
    }

    public final void markTile(int n) {
        this.cells[n].attach(this.canvas);
    }

    public final void addCellSprite(int n, int n2, int n3, int n4, int n5) {
        if (this.isSelectable(n)) {
            // Example: columns 2 to 4 and rows 1 to 2, 16-pixel cells, zero offsets, side margin 3
            // and top margin 5 give bounds (29, 11, 54, 37). There is no bottom margin.
            this.cells[n].setBounds((short)(n2 * this.getCellWidth() + this.offsetX - GameConstants.getCellSideMargin()), (short)(n3 * this.getCellHeight() + this.offsetY - GameConstants.getCellTopMargin()), (short)((n4 - n2 + 1) * this.getCellWidth() + 2 * GameConstants.getCellSideMargin()), (short)((n5 - n3 + 1) * this.getCellHeight() + GameConstants.getCellTopMargin()));
            this.refreshGuess(n);
            this.updateGuessIcons(n);
            // Reached only for regions with a base, after the stored guess and icons are loaded.
            this.cells[n].showPanel(InstructionEncoder.getRoomName(n));
        }
    }

    @Override
    public final void recenterView(int n) {
        super.recenterView(n);
        // Shifts the footer by the canvas offset modulo the cell size. Example: cell width 16 and
        // canvas.left 37 give 37 % 16 = 5, so x = -(16 - 5) = -11.
        this.footer.setPosition((short)(-(this.getCellWidth() - this.canvas.left % this.getCellWidth())), (short)(-(this.getCellHeight() - this.canvas.top % this.getCellHeight())));
    }

    public final void highlightTiles(int n) {
        if (!this.active) {
            int n2 = 0;
            while (n2 < this.grid.height) {
                int n3 = 0;
                while (n3 < this.grid.width) {
                    // Adds one cell-sized sprite in the palette colour over every tile of region
                    // n, scanning the whole grid.
                    if (this.isSameTile(n3, n2, n)) {
                        this.addBorderSprite(this.canvas, (short)(n3 * this.getCellWidth() + this.offsetX), (short)(n2 * this.getCellHeight() + this.offsetY), this.getCellWidth(), this.getCellHeight(), this.getPalette());
                    }
                    ++n3;
                }
                ++n2;
            }
        }
    }

    public final void refreshGuess(int n) {
        this.cells[n].setChoices(this.getGuessedSuspect(n), this.getGuessedItem(n));
    }

    public final void updateGuessIcons(int n) {
        this.setSuspectIcon(n, this.cells[n].getLeftChoice());
        this.setItemIcon(n, this.cells[n].getRightChoice());
    }

    public final void setSidePanelsVisible(boolean bl) {
        this.cards[0].setVisible(bl);
        this.cards[1].setVisible(bl);
        this.cards[2].setVisible(bl);
        this.cards[3].setVisible(bl);
    }

    public final void refreshTiles(boolean bl) {
        this.flipped = bl;
        int n = this.grid.width;
        int n2 = 0;
        while (n2 < this.grid.height) {
            int n3 = 0;
            while (n3 < this.grid.width) {
                int n4;
                // Only cells with a node id of 0 or more that are not blocked are restyled;
                // blocked cells keep the frame paint.
                if (((n4 = this.grid.nodeAt(n3, n2)) > -1) && (!this.grid.isBlocked(n3, n2))) {
                    this.tiles[n3 + n * n2].setFrame(this.getTileStyle(n4));
                }
                ++n3;
            }
            ++n2;
        }
        n = 0;
        while (n < 12) {
            // Reloads each listed region's panel from the session, so storeGuesses must run first
            // if panel edits are to survive.
            if (GameApp2.getInstance().getSession().hasChildOf(n)) {
                this.refreshGuess(n);
                this.updateGuessIcons(n);
                this.cells[n].refresh();
            }
            ++n;
        }
    }

    public final void updateCursor() {
        // The hint appears only when inactive and when the session flags the selected region.
        if (this.active || !GameApp2.getInstance().getSession().isFlagged(this.selectedTile)) {
            this.cells[this.selectedTile].hideHint();
        } else {
            this.cells[this.selectedTile].showHint(this.selectedTile);
        }
    }

    public final DisplayItem getTileStyle(int n) {
        // The dim paint is chosen only for an unchecked room while flipped; every other case uses
        // the normal paint.
        return GameApp2.getInstance().getSession().roomChecks.getFlag(n) || !this.flipped ? this.normalPaint : this.dimPaint;
    }

    public final void setPanesVisible(boolean bl) {
        this.paneLayer.setVisible(bl);
        // The layout is reset and refreshed only when the panes are shown.
        if (bl) {
            this.paneLayer.resetLayout();
            this.paneLayer.refresh();
        }
    }

    // Places the four side cards around the region spanning columns n..n3 and rows n2..n4.
    public final void layoutSides(int n, int n2, int n3, int n4) {
        this.setSidePanelsVisible(false);
        int n5 = 0;
        while (n5 < 4) {
            // Gaps are re-read from GameConstants on every pass.
            int gapY = GameConstants.getSideCardGapY();
            // With false, the scan decides which sides get a card; cards hidden by the first line
            // stay hidden otherwise.
            if (this.scanForTile(n5, false)) {
                this.cards[n5].setParent(this.canvas);
                short hintOffset = 0;
                int gapX = GameConstants.getSideCardGapX();
                switch (n5) {
                    default: {
                        break;
                    }
                    case 3: {
                        this.cards[n5].setPosition((short)((n3 + 1) * this.getCellWidth() + this.offsetX + gapX), (short)(((n4 + n2 + 1) * this.getCellHeight() - this.cards[n5].height) / 2 + this.offsetY));
                        break;
                    }
                    case 2: {
                        this.cards[n5].setPosition((short)(n * this.getCellWidth() + this.offsetX - this.cards[n5].width - gapX), (short)(((n4 + n2 + 1) * this.getCellHeight() - this.cards[n5].height) / 2 + this.offsetY));
                        break;
                    }
                    case 1: {
                        if (this.cells[this.selectedTile].isHintVisible()) {
                            // When the selected panel's hint is visible, the bottom card moves
                            // down by the hint's height.
                            hintOffset = this.cells[this.selectedTile].getHintHeight();
                        }
                        // Centred under the region. Example: columns 2 to 4, cell width 16, card
                        // width 20 give ((4 + 2 + 1) * 16 - 20) / 2 = 46, plus offsetX.
                        this.cards[n5].setPosition((short)(((n3 + n + 1) * this.getCellWidth() - this.cards[n5].width) / 2 + this.offsetX), (short)((n4 + 1) * this.getCellHeight() + this.offsetY + hintOffset + gapY));
                        break;
                    }
                    case 0: {
                        this.cards[n5].setPosition((short)(((n3 + n + 1) * this.getCellWidth() - this.cards[n5].width) / 2 + this.offsetX), (short)(n2 * this.getCellHeight() + this.offsetY - this.cards[n5].height - gapY));
                        break;
                    }
                }
                this.cards[n5].setVisible(true);
                this.cards[n5].bringToFront();
            }
            ++n5;
        }
    }

    public BoardScreen(BaseWindow baseWindow, MapGraph mapGraph) {
        super(baseWindow, mapGraph);
        // Both arrays stay null until init allocates them.
        this.cards = null;
        this.tiles = null;
    }
}
