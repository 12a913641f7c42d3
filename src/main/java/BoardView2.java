/**
 * Draws a grid map of up to twelve rooms: it loads sprites, fonts and textures from a resource
 * entity, builds tile, fill, border and edge sprites in the onCell, onBorder and onEdge callbacks,
 * and draws a route of line segments from the current slot's room to a chosen room. init allocates
 * the per-cell and per-room arrays and fetches the resource slot, loadResources and attach bind
 * the loaded objects, and dispose detaches everything and releases that slot. refresh(int)
 * rebuilds the route, moves currentState along it and places the marker, then showLevelInfo fills
 * the title, the five item labels, the overlay colour and the status panel for selectedTile.
 * Session data from GameApp2 decides which rooms are flagged, complete or current.
 */
public final class BoardView2 extends BoardView {
    public LabelItem statusPanel;
    /**
     * One optional label per room, indexed 0..11; addCellSprite creates them inside the room's
     * cell group.
     */
    public TextBlock[] roomLabels;
    public Group boardSprite;
    /**
     * Number of entries used in pathLines; addPathLine writes at this index and then increments
     * it, and clearPathLines and dispose reset it to 0.
     */
    public int pieceCount;
    public Group hintSprite;
    public short[] colorData;
    public TextBlock timerLabel;
    /**
     * Four direction panels indexed by travel direction: 0 left, 1 up, 2 right, 3 down, as chosen
     * in placeCornerPanel.
     */
    public LabelItem[] cornerPanels;
    public Slot resources;
    public Group[] cellSprites;
    public TextBlock titleLabel;
    /**
     * Room index that the route walk in refresh(int) settles on; -1 from the constructor, so
     * isAtCurrent is false for any selectedTile other than -1 until a route is drawn.
     */
    public int currentState;
    public DisplayItem lockedTexture;
    public PackedState overlay;
    public DisplayItem unlockedTexture;
    /**
     * Route segment sprites, sized in init to one slot per grid cell and filled from index 0 up to
     * pieceCount.
     */
    public PackedState[] pathLines = null;
    public LayerSet smallFont;
    public LabelItem cursorPanel;
    public LayerSet largeFont;
    public LabelItem markerPanel;
    /**
     * One optional fill panel per grid cell in row-major order (x + width * y), created only for
     * unblocked cells in onCellUpdate.
     */
    public LabelItem[] fillPanels;
    public Widget bounds;

    public final boolean isAtCurrent() {
        // True only when the route walk stopped on the selected room; refresh(int) uses it to hide
        // the marker and showLevelInfo uses it to keep the timer visible.
        if (currentState == selectedTile) {
            return true;
        }
        return false;
    }

    private static short markerWidth() {
        return (short) GameConstants.getMapMarkerWidth();
    }

    private static short markerHeight() {
        return (short) GameConstants.getMapMarkerHeight();
    }

    public final void loadResources() {
        // The loops below need cornerPanels to be non-null; the constructor sets it to null and
        // init allocates it, so init must run first.
        super.loadResources();
        for (int index = 0; index < 4; index++) {
            cornerPanels[index] = LabelItem.castLabelItem(resourceLoader.entity.getObject(6 + index));
        }
        markerPanel = LabelItem.castLabelItem(resourceLoader.entity.getObject(24));
        lockedTexture = DisplayItem.cast(resourceLoader.entity.getObject(10));
        unlockedTexture = DisplayItem.cast(resourceLoader.entity.getObject(11));
        colorData = Vec3Util.cast(resourceLoader.entity.getObject(4));
        loadSprites();
        // The two fonts come from the slot in resources, which init fetches from ModelCache, not
        // from resourceLoader.
        largeFont = LayerSet.cast(this.resources.entity.getObject(20));
        smallFont = LayerSet.cast(this.resources.entity.getObject(19));
    }

    public final void updateVisibility() {
        // refresh below shows the viewport and the timer again, so after this method the board
        // sprite, the viewport and the timer are all visible.
        viewport.setVisible(false);
        boardSprite.setVisible(true);
        timerLabel.setVisible(false);
        refresh();
    }

    private void loadSprites() {
        boardSprite = Group.castGroup(resourceLoader.entity.getObject(17));
        timerLabel = TextBlock.castTextBlock(resourceLoader.entity.getObject(18));
        titleLabel = TextBlock.castTextBlock(resourceLoader.entity.getObject(19));
        overlay = PackedState.castPackedState(resourceLoader.entity.getObject(20));
        hintSprite = Group.castGroup(resourceLoader.entity.getObject(21));
        bounds = Widget.castWidget(resourceLoader.entity.getObject(22));
        statusPanel = LabelItem.castLabelItem(resourceLoader.entity.getObject(23));
    }

    /**
     * Places the direction panel for the last route segment, from (x0,y0) to (x1,y1), inside cell
     * (x1,y1) and shifted half a cell toward the travel direction, because dx or dy is halved with
     * the rest. Example with cellWidth 20, a panel 7 wide, x1 = 3, offsetX 10, moving right: (20 -
     * 7 + 20) / 2 = 16, minus 7 % 2 = 1, gives 15, so x = 60 + 10 + 15 = 85. If both axes differ,
     * panel 1 is used with no shift.
     */
    private void placeCornerPanel(int x0, int y0, int x1, int y1) {
        int panel = 1;
        int dx = 0;
        int dy = 0;
        if (x1 == x0) {
            if (y1 < y0) {
                panel = 1;
                dy = -getCellHeight();
            } else {
                panel = 3;
                dy = getCellHeight();
            }
        } else if (y1 == y0) {
            if (x1 < x0) {
                panel = 0;
                dx = -getCellWidth();
            } else {
                panel = 2;
                dx = getCellWidth();
            }
        }
        // The panel may have been detached by clearPathLines, so it is attached again each time.
        cornerPanels[panel].setParent(canvas);
        cornerPanels[panel].setPosition(
                (short) (x1 * getCellWidth() + offsetX + (getCellWidth() - cornerPanels[panel].width + dx) / 2
                        - cornerPanels[panel].width % 2),
                (short) (y1 * getCellHeight() + offsetY + (getCellHeight() - cornerPanels[panel].height + dy) / 2
                        - cornerPanels[panel].height % 2));
    }

    /**
     * Adds one black bar from the centre of cell (x0,y0) to the centre of cell (x1,y1). The bar
     * starts at the smaller coordinate and its length is the cell span plus one line thickness, so
     * both end cells are covered. Example with lineWidth 4, cellWidth 20, x0 = 2, x1 = 5: width =
     * 3 * 20 + 4 = 64, starting 8 pixels into cell 2. If the cells share neither axis, the sprite
     * is still added and counted but not positioned or sized.
     */
    private void addPathLine(int x0, int y0, int x1, int y1) {
        pathLines[pieceCount] = new PackedState();
        pathLines[pieceCount].setParent(canvas);
        int lineWidth = GameConstants.getPathLineWidth();
        int lineHeight = GameConstants.getPathLineHeight();
        if (x0 == x1) {
            Widget line = pathLines[pieceCount];
            short x = (short) (x0 * getCellWidth() + offsetX + (getCellWidth() - lineWidth) / 2);
            int minY;
            if (y0 < y1) {
                minY = y0;
            } else {
                minY = y1;
            }
            line.setPosition(x, (short) (minY * getCellHeight() + offsetY + (getCellHeight() - lineHeight) / 2));
            pathLines[pieceCount].setSize((short) lineWidth,
                    (short) (IntMath.abs(y1 - y0) * getCellHeight() + lineHeight));
        } else if (y0 == y1) {
            Widget line = pathLines[pieceCount];
            int minX;
            if (x0 < x1) {
                minX = x0;
            } else {
                minX = x1;
            }
            line.setPosition((short) (minX * getCellWidth() + offsetX + (getCellWidth() - lineWidth) / 2),
                    (short) (y0 * getCellHeight() + offsetY + (getCellHeight() - lineHeight) / 2));
            pathLines[pieceCount].setSize((short) (IntMath.abs(x1 - x0) * getCellWidth() + lineWidth),
                    (short) lineHeight);
        }
        pathLines[pieceCount].setState(Vec3Util.of(0, 0, 0));
        pieceCount++;
    }

    /**
     * Detaches every sprite this view created, clears the arrays and releases the resource slot
     * fetched in init before the base class disposes; it reads grid.width and grid.height, so the
     * grid must still exist.
     */
    public final void dispose() {
        if (cursorPanel != null) {
            cursorPanel.setParent(null);
            cursorPanel = null;
        }
        if (boardSprite != null) {
            boardSprite.setVisible(false);
            boardSprite = null;
        }
        if (markerPanel != null) {
            markerPanel.setParent(null);
            markerPanel = null;
        }
        for (int i = 0; i < grid.width * grid.height; i++) {
            if (tileSprites != null && tileSprites[i] != null) {
                tileSprites[i].setParent(null);
                tileSprites[i] = null;
            }
            if (fillPanels != null && fillPanels[i] != null) {
                fillPanels[i].setParent(null);
                fillPanels[i].setFrame((DisplayItem) null);
                fillPanels[i] = null;
            }
        }
        if (pathLines != null) {
            for (int i = 0; i < grid.width * grid.height; i++) {
                if (pathLines[i] != null) {
                    pathLines[i].setParent(null);
                    pathLines[i] = null;
                }
                // Runs on every pass, so pieceCount is 0 once the loop ends.
                pieceCount = 0;
            }
        }
        if (cornerPanels != null) {
            for (int i = 0; i < 4; i++) {
                if (cornerPanels[i] != null) {
                    cornerPanels[i].setParent(null);
                    cornerPanels[i] = null;
                }
            }
            cornerPanels = null;
        }
        for (int i = 0; i < 12; i++) {
            if (roomLabels != null && roomLabels[i] != null) {
                roomLabels[i].setParent(null);
                roomLabels[i] = null;
            }
            if (cellSprites != null && cellSprites[i] != null) {
                cellSprites[i].setParent(null);
                cellSprites[i] = null;
            }
        }
        // Sets the five item labels (entity objects 12..16) back to font 45, the font updateDigits
        // picks for flagged items.
        for (int i = 0; i < 5; i++) {
            TextBlock.castTextBlock(resourceLoader.entity.getObject(12 + i))
                    .setFont(LayerSet.cast(resourceLoader.entity.getObject(45)));
        }
        tileSprites = null;
        fillPanels = null;
        pathLines = null;
        roomLabels = null;
        cellSprites = null;
        if (viewport != null) {
            viewport.setParent(null);
        }
        // Pairs with ModelCache.fetch in init.
        ModelCache.release(this.resources);
        super.dispose();
    }

    public final void refresh() {
        // showLevelInfo may hide the timer, but the next lines show it again, so after refresh the
        // timer is always visible.
        showLevelInfo();
        viewport.setVisible(true);
        timerLabel.setVisible(true);
        setStatusVisible(GameApp2.getInstance().getSession().isCompleteAt(selectedTile));
    }

    /**
     * Removes all route segments and resets pieceCount, but only detaches the direction panels and
     * keeps them in cornerPanels so placeCornerPanel can reuse them.
     */
    private void clearPathLines() {
        if (pathLines != null) {
            for (int i = 0; i < grid.width * grid.height; i++) {
                if (pathLines[i] != null) {
                    pathLines[i].setParent(null);
                    pathLines[i] = null;
                }
                pieceCount = 0;
            }
        }
        if (cornerPanels != null) {
            for (int i = 0; i < 4; i++) {
                if (cornerPanels[i] != null) {
                    cornerPanels[i].setParent(null);
                }
            }
        }
    }

    private void showLevelInfo() {
        // Only room indices 0..11 are handled; for any other selectedTile nothing on the panel
        // changes.
        if (selectedTile > -1 && selectedTile < 12) {
            RichText text = new RichText(InstructionEncoder.getRoomName(selectedTile));
            UiUtil.trimToWidth(text, titleLabel.parent.width, titleLabel.font);
            titleLabel.setText(text);
            updateDigits(GameApp2.getInstance().getSession().isFlagged(selectedTile));
            timerLabel.setVisible(true);
            // A flagged room gets the overlay colour and the recoloured cursor frame for its kind,
            // except kinds -1 and 6, which hide both and the status panel. An unflagged room hides
            // the cursor, overlay and status, and hides the timer unless the route walk stopped on
            // it.
            if (GameApp2.getInstance().getSession().isFlagged(selectedTile)) {
                int kind = GameApp2.getInstance().getSession().getKind(selectedTile);
                if (kind != -1 && kind != 6) {
                    // Colour data for kind k is entity object 25 + k.
                    short[] colors = Vec3Util.cast(resourceLoader.entity.getObject(25 + kind));
                    overlay.setVisible(true);
                    overlay.setState(colors);
                    cursorPanel.setFrame(menu.getRecoloured(kind, 0));
                    cursorPanel.setVisible(true);
                    // Centres the cursor horizontally at the top of the hint sprite.
                    cursorPanel.setPosition((short) ((hintSprite.width - cursorPanel.width) / 2), (short) 0);
                    setStatusVisible(GameApp2.getInstance().getSession().isCompleteAt(selectedTile));
                    return;
                }
                cursorPanel.setVisible(false);
                overlay.setVisible(false);
                setStatusVisible(false);
                return;
            }
            if (!isAtCurrent()) {
                timerLabel.setVisible(false);
            }
            cursorPanel.setVisible(false);
            overlay.setVisible(false);
            setStatusVisible(false);
        }
    }

    /**
     * Fills the five item labels (entity objects 12..16) for selectedTile: the text is empty
     * unless hasItems is true, and the font is object 45 when the session sets the item's flag,
     * otherwise 44. The text is copied before trimming to the label's parent width, so the
     * RichText from the session is not shortened.
     */
    private void updateDigits(boolean hasItems) {
        for (int i = 0; i < 5; i++) {
            RichText text = new RichText();
            if (hasItems) {
                text = GameApp2.getInstance().getSession().getItemText(selectedTile, i);
            }
            TextBlock label = TextBlock.castTextBlock(resourceLoader.entity.getObject(12 + i));
            int resourceId = 44;
            if (GameApp2.getInstance().getSession().hasItemFlag(selectedTile, i)) {
                resourceId = 45;
            }
            label.setFont(LayerSet.cast(resourceLoader.entity.getObject(resourceId)));
            Widget parent = label.parent;
            RichText copy = new RichText(text);
            UiUtil.trimToWidth(copy, parent.width, label.font);
            label.setText(copy);
        }
    }

    private void setStatusVisible(boolean visible) {
        statusPanel.setVisible(visible);
    }

    public BoardView2(BaseWindow window, MapGraph graph) {
        super(window, graph);
        cornerPanels = null;
        cellSprites = null;
        roomLabels = null;
        fillPanels = null;
        // Arrays stay null until init allocates them.
        currentState = -1;
    }

    public final void init() {
        super.init();
        // This slot provides the two fonts read in loadResources and is released in dispose.
        this.resources = ModelCache.fetch(5243040);
        // Tile sprites, fill panels and path lines all use one slot per grid cell; room groups and
        // labels use twelve slots.
        int count = grid.width * grid.height;
        tileSprites = new PackedState[count];
        for (int index = 0; index < tileSprites.length; index++) {
            tileSprites[index] = null;
        }
        cellSprites = new Group[12];
        for (int index = 0; index < cellSprites.length; index++) {
            cellSprites[index] = null;
        }
        roomLabels = new TextBlock[12];
        for (int index = 0; index < roomLabels.length; index++) {
            roomLabels[index] = null;
        }
        fillPanels = new LabelItem[count];
        for (int index = 0; index < fillPanels.length; index++) {
            fillPanels[index] = null;
        }
        pathLines = new PackedState[count];
        for (int index = 0; index < pathLines.length; index++) {
            pathLines[index] = null;
        }
        cornerPanels = new LabelItem[4];
        for (int index = 0; index < cornerPanels.length; index++) {
            cornerPanels[index] = null;
        }
    }

    /**
     * Redraws the route from the current slot's room to index. With both rooms equal, no route is
     * drawn, the marker stays detached and currentState keeps its old value.
     */
    public final void refresh(int index) {
        super.refresh(index);
        clearPathLines();
        int start = 0;
        if (markerPanel != null) {
            markerPanel.setParent(null);
        }
        if (GameApp2.getInstance().getSession().getCurrentSlot().selected != index) {
            int[] path = grid.pathTo(GameApp2.getInstance().getSession().getCurrentSlot().selected, index);
            // the path is terminated by the marker value 1000
            for (; path[start] != 1000; start++) {}
            byte curX = -1;
            byte curY = -1;
            byte prevX = -1;
            byte prevY = -1;
            int pos = start;
            PlayerState session = GameApp2.getInstance().getSession();
            // The walk starts from the last entry and moves toward path[0], whose partner is index
            // itself.
            currentState = path[start - 1];
            // walk the path backwards, drawing line segments between consecutive nodes
            do {
                int candidate;
                // Pairs are (path[pos], path[pos - 1]) down to (path[0], index), so the last
                // segment ends at the target room.
                if (--pos == 0) {
                    candidate = index;
                } else {
                    candidate = path[pos - 1];
                }
                int previous = candidate;
                int node = path[pos];
                // If currentState sits on this node and the node is not selectable or is flagged,
                // it stays on the node only when the next room is selectable, not the selected
                // room and not flagged; otherwise it moves to that next room.
                if (currentState == node && (!isSelectable(node) || session.isFlagged(node))) {
                    if (isSelectable(previous) && previous != selectedTile && !session.isFlagged(previous)) {
                        currentState = node;
                    } else {
                        currentState = previous;
                    }
                }
                // old holds the door point used on the previous step, prev is the door point on
                // this node's side, and cur becomes this node's door toward the next room; -1
                // means no door.
                byte oldX = curX;
                byte oldY = curY;
                curX = grid.getDoorX(node, previous);
                curY = grid.getDoorY(node, previous);
                if ((curX != prevX || curY != prevY) && curX != -1 && curY != -1 && prevX != -1 && prevY != -1) {
                    // If both axes differ, an L of two segments joins the entry and exit doors.
                    // When old and prev share x (a vertical crossing), the first leg from prev is
                    // vertical, otherwise it is horizontal. Example: prev (2,3), cur (5,6),
                    // vertical entry gives (2,3)-(2,6) then (5,6)-(2,6).
                    if (curX != prevX && curY != prevY) {
                        if (oldX == prevX && oldY > prevY || oldX == prevX && oldY < prevY) {
                            addPathLine(curX, curY, prevX, curY);
                            addPathLine(prevX, prevY, prevX, curY);
                        } else {
                            addPathLine(curX, curY, curX, prevY);
                            addPathLine(prevX, prevY, curX, prevY);
                        }
                    } else if (curX != prevX || curY != prevY) {
                        addPathLine(curX, curY, prevX, prevY);
                    }
                }
                prevX = grid.getDoorX(previous, node);
                prevY = grid.getDoorY(previous, node);
                // Segment across the doorway between this node and the next room.
                addPathLine(curX, curY, prevX, prevY);
                if (pos == 0) {
                    // At the final pair the direction panel goes on the target side, oriented by
                    // the last doorway.
                    placeCornerPanel(curX, curY, prevX, prevY);
                }
            } while (pos > 0);
            if (isAtCurrent()) {
                markerPanel.setParent(null);
            } else {
                // Needs a cell group for selectedTile; the marker is centred inside it.
                markerPanel.setParent(cellSprites[selectedTile]);
                markerPanel.setVisible(true);
                markerPanel.setPosition(
                        (short) ((cellSprites[selectedTile].width - markerPanel.width) / 2),
                        (short) ((cellSprites[selectedTile].height - markerPanel.height) / 2));
            }
        }
        showLevelInfo();
    }

    public final short getIconWidth() {
        return (short) GameConstants.getMapIconWidth();
    }

    public final short getIconHeight() {
        return (short) GameConstants.getMapIconHeight();
    }

    public final short getLineThickness() {
        return (short) GameConstants.getMapLineThickness();
    }

    public final short getBorderWidth() {
        return (short) GameConstants.getMapBorderWidth();
    }

    public final short getCellWidth() {
        return (short) GameConstants.getMapCellWidth();
    }

    public final short getCellHeight() {
        return (short) GameConstants.getMapCellHeight();
    }

    /**
     * Always 0.
     */
    public final short getMaxHeight() {
        return 0;
    }

    public final void setFrameVisible(boolean visible) {
        super.setFrameVisible(visible);
        boardSprite.setVisible(visible);
    }

    public final boolean isSelectable(int index) {
        // A room is selectable once markTile has created its cell group; negative indices are not.
        if (index >= 0 && cellSprites[index] != null) {
            return true;
        }
        return false;
    }

    public final void markTile(int index) {
        // Creates an empty group on the canvas, which makes the room selectable for isSelectable
        // and the later layout calls.
        cellSprites[index] = new Group();
        cellSprites[index].setParent(canvas);
    }

    /**
     * Covers the inclusive cell range x0..x1, y0..y1 with the room's group. Example with cellWidth
     * 20, x0 = 2, x1 = 4: width 3 * 20 = 60. Rooms that are not selectable are ignored.
     */
    public final void addCellSprite(int index, int x0, int y0, int x1, int y1) {
        if (isSelectable(index)) {
            cellSprites[index].setPosition((short) (x0 * getCellWidth() + offsetX),
                    (short) (y0 * getCellHeight() + offsetY));
            cellSprites[index].setSize((short) ((x1 - x0 + 1) * getCellWidth()),
                    (short) ((y1 - y0 + 1) * getCellHeight()));
            // A label is added for unflagged rooms and for the current slot's room; a flagged room
            // other than the current one gets no label and is unmarked as visited.
            if (!GameApp2.getInstance().getSession().isFlagged(index)
                    || index == GameApp2.getInstance().getSession().getCurrentSlot().selected) {
                roomLabels[index] = new TextBlock();
                roomLabels[index].setParent(cellSprites[index]);
                RichText text;
                // The current room shows main text 139 in the small font and is unmarked as
                // visited; other rooms show "?" in the large font and are marked as visited.
                if (index == GameApp2.getInstance().getSession().getCurrentSlot().selected) {
                    roomLabels[index].setFont(smallFont);
                    text = InstructionEncoder.getMainText(139);
                    grid.unmarkVisited(index);
                } else {
                    roomLabels[index].setFont(largeFont);
                    text = RecordNameCodec.encode("?");
                    grid.markVisited(index);
                }
                int textWidth = roomLabels[index].font.measureAll(text);
                roomLabels[index].setText(text);
                // The vertical centring and height use the large font's line spacing for both
                // fonts.
                roomLabels[index].setPosition((short) ((cellSprites[index].width - textWidth) / 2),
                        (short) ((cellSprites[index].height - largeFont.getLineSpacing()) / 2));
                roomLabels[index].setSize((short) textWidth, (short) largeFont.getLineSpacing());
                return;
            }
            grid.unmarkVisited(index);
        }
    }

    public final void onPostLayout() {
        for (int index = 0; index < 12; index++) {
            if (isSelectable(index)) {
                // Raises each room group above the tile, fill and border sprites added to the
                // canvas before it.
                cellSprites[index].bringToFront();
            }
        }
    }

    public final void attach(Group parent) {
        bounds.setPosition((short) GameConstants.getMapBoundsX(), (short) GameConstants.getMapBoundsY());
        bounds.setSize((short) GameConstants.getBoardRootWidth(), (short) GameConstants.getMapBoundsHeight());
        // The viewport is moved into the parent of entity object 5 and sized to it before the base
        // class attaches.
        Group backdrop = Group.castGroup(resourceLoader.entity.getObject(5)).parent;
        viewport.setParent(backdrop);
        viewport.setSize(backdrop.width, backdrop.height);
        super.attach(parent);
        // The bounds widget becomes the first child of the board sprite, which starts hidden until
        // updateVisibility or setFrameVisible shows it.
        boardSprite.prepend(bounds);
        boardSprite.setVisible(false);
        // showLevelInfo uses cursorPanel, so attach must run before any refresh.
        cursorPanel = new LabelItem();
        cursorPanel.setParent(hintSprite);
        overlay.setState(Vec3Util.of(0, 0, 0));
        setStatusVisible(false);
    }

    /**
     * Recolours every cell of a selectable room. Cells of room state show the unlocked texture
     * when it is unflagged, or a tile coloured with colorData when flagged. Other unflagged rooms
     * show the locked texture, and other flagged rooms show a (255,255,255) tile. It uses the fill
     * panel and tile sprite of each such cell, so onCellUpdate must have set them up.
     */
    public final void onStateChanged(int state) {
        for (int row = 0; row < grid.height; row++) {
            for (int col = 0; col < grid.width; col++) {
                if (isSelectable(grid.nodeAt(col, row))) {
                    int index = col + grid.width * row;
                    if (isSameTile(col, row, state)) {
                        if (!GameApp2.getInstance().getSession().isFlagged(state)) {
                            fillPanels[index].setFrame(unlockedTexture);
                            fillPanels[index].setVisible(true);
                            tileSprites[index].setVisible(false);
                        } else {
                            fillPanels[index].setVisible(false);
                            tileSprites[index].setState(colorData);
                            tileSprites[index].setVisible(true);
                        }
                    } else if (!GameApp2.getInstance().getSession().isFlagged(grid.nodeAt(col, row))) {
                        fillPanels[index].setFrame(lockedTexture);
                        fillPanels[index].setVisible(true);
                        tileSprites[index].setVisible(false);
                    } else {
                        fillPanels[index].setVisible(false);
                        tileSprites[index].setState(Vec3Util.of(255, 255, 255));
                        tileSprites[index].setVisible(true);
                    }
                }
            }
        }
    }

    /**
     * Adds a border bar on one edge of cell (x,y): side 0 top, 1 bottom, 2 left, 3 right; other
     * values add nothing. Each bar is centred on the edge and extended by its thickness so
     * neighbouring bars meet at corners. Example with cellWidth 20, markerHeight 4, x = 1, offsetX
     * 0: the top bar starts at 18 and is 24 wide.
     */
    public final void onBorderAdded(int x, int y, int side) {
        switch (side) {
            case 0:
                addBorderSprite(canvas, (short) (x * getCellWidth() + offsetX - markerHeight() / 2),
                        (short) (y * getCellHeight() + offsetY - markerHeight() / 2),
                        (short) (getCellWidth() + markerHeight()), markerHeight(), Vec3Util.of(0, 0, 0));
                return;
            case 1:
                addBorderSprite(canvas, (short) (x * getCellWidth() + offsetX - markerHeight() / 2),
                        (short) (y * getCellHeight() + offsetY + getCellHeight() - markerHeight() / 2),
                        (short) (getCellWidth() + markerHeight()), markerHeight(), Vec3Util.of(0, 0, 0));
                break;
            case 2:
                addBorderSprite(canvas, (short) (x * getCellWidth() + offsetX - markerHeight() / 2),
                        (short) (y * getCellHeight() + offsetY - markerHeight() / 2),
                        markerHeight(), (short) (getCellHeight() + markerHeight()), Vec3Util.of(0, 0, 0));
                return;
            case 3:
                addBorderSprite(canvas, (short) (x * getCellWidth() + offsetX + getCellWidth() - markerHeight() / 2),
                        (short) (y * getCellHeight() + offsetY - markerHeight() / 2),
                        markerHeight(), (short) (getCellHeight() + markerHeight()), Vec3Util.of(0, 0, 0));
                return;
            default:
                break;
        }
    }

    public final void onFinishState(int state) {
        // Raises the border sprites at odd indices 1, 3, 5 and so on above the others.
        for (int k = 1; k < borderCount; k += 2) {
            borderSprites[k].bringToFront();
        }
    }

    public final void onCellUpdate(int x, int y, int state) {
        // Cells are stored in row-major order.
        int index = x + grid.width * y;
        addTileSprite(x, y);
        // An unblocked cell gets a (255,255,255) tile and a locked fill panel scaled to the whole
        // cell; a blocked cell takes the state of icon sprite state.
        if (!grid.isBlocked(x, y)) {
            tileSprites[index].setState(Vec3Util.of(255, 255, 255));
            fillPanels[index] = new LabelItem();
            fillPanels[index].setParent(canvas);
            fillPanels[index].setPosition((short) (x * getCellWidth() + offsetX), (short) (y * getCellHeight() + offsetY));
            fillPanels[index].setSize(getCellWidth(), getCellHeight());
            fillPanels[index].setFit(true);
            fillPanels[index].setFrame(lockedTexture);
            return;
        }
        tileSprites[index].setState(iconSprites[state].state);
    }

    public final void onEdgeStart(int x, int y, int side) {
        // Draws a grey (64,64,64) bar along the top edge of (x,y) when this cell and the cell
        // above are both blocked and the cell above is not part of room side. The bar is centred
        // on that edge, cellWidth + markerWidth wide and markerWidth high.
        if (y < grid.height && grid.isBlocked(x, y) && grid.isBlocked(x, y - 1) && !isSameTile(x, y - 1, side)) {
            overlaySprites[overlayCount] = new PackedState();
            overlaySprites[overlayCount].setParent(canvas);
            overlaySprites[overlayCount].setPosition((short) (x * getCellWidth() - markerWidth() / 2 + offsetX),
                    (short) (y * getCellHeight() - markerWidth() / 2 + offsetY));
            overlaySprites[overlayCount].setSize((short) (getCellWidth() + markerWidth()), markerWidth());
            overlaySprites[overlayCount].setState(Vec3Util.of(64, 64, 64));
            overlayCount++;
        }
    }

    public final void onEdgeEnd(int x, int y, int side) {
        // Draws a grey vertical bar along the right edge of (x,y) when this cell and its right
        // neighbour are both blocked and the neighbour is not part of room side.
        if (y < grid.height && x + 1 < grid.width && grid.isBlocked(x, y) && grid.isBlocked(x + 1, y)
                && !isSameTile(x + 1, y, side)) {
            overlaySprites[overlayCount] = new PackedState();
            overlaySprites[overlayCount].setParent(canvas);
            // The bar starts below the cell's top edge: with markerWidth 5 it begins 5 / 2 + 5 % 2
            // = 3 pixels down, and it is cellHeight + 5 high.
            overlaySprites[overlayCount].setPosition((short) ((x + 1) * getCellWidth() - markerWidth() / 2 + offsetX),
                    (short) (y * getCellHeight() + markerWidth() / 2 + markerWidth() % 2 + offsetY));
            overlaySprites[overlayCount].setSize(markerWidth(), (short) (getCellHeight() + markerWidth()));
            overlaySprites[overlayCount].setState(Vec3Util.of(64, 64, 64));
            overlayCount++;
        }
    }
}
