/**
 * Abstract base class for board-style views.
 * <p>
 * Renders a grid-based board from a {@link MapGraph} instance, supporting cursor selection,
 * line overlays for solid cell edges, scrollable content with smooth animation,
 * and border sprites around the selected region.
 * <p>
 * Subclasses implement {@link #addCellSprite(int, int, int, int, int)} to create
 * the tile representation for their specific cell type.
 */
public abstract class BoardView extends BaseScreen {
  /** Width of a single cell in pixels. */
  public abstract short getCellWidth();

  /** Height of a single cell in pixels. */
  public abstract short getCellHeight();

  /** Horizontal space reserved beside the board when checking whether it must scroll. */
  public abstract short getMaxHeight();

  /** Size of a line sprite along its first axis. */
  public abstract short getIconWidth();

  /** Size of a line sprite along its second axis. */
  public abstract short getIconHeight();

  /** Line thickness for overlay sprites. */
  public abstract short getLineThickness();

  /** Border width for border sprites. */
  public abstract short getBorderWidth();

  /**
   * Called during layout for each occupied, unblocked cell whose tile is not selectable.
   */
  public abstract void markTile(int tile);

  /**
   * Tiles for which this returns false are passed to {@link #markTile(int)} during layout.
   */
  public abstract boolean isSelectable(int tile);

  /**
   * Called once per tile type after layout with the cell bounds of that type.
   */
  public abstract void addCellSprite(int tile, int minCol, int minRow, int maxCol, int maxRow);

  /**
   * Called for a cell where a horizontal edge run ends.
   */
  public void onEdgeStart(int col, int row, int tile) {
  }

  /**
   * Called for a cell where a vertical edge run ends.
   */
  public void onEdgeEnd(int col, int row, int tile) {
  }

  /**
   * Called while building borders for each occupied cell.
   */
  public void onCellUpdate(int col, int row, int tile) {
  }

  /**
   * Called during refresh when a border sprite is added.
   */
  public void onBorderAdded(int col, int row, int side) {
  }

  /**
   * Hook invoked after the edge overlays and line sprites have been built.
   */
  public void onPostLayout() {
  }

  /**
   * Returns the contentWidth computed during computeLayout.
   */
  public short getContentWidth() {
    return contentWidth;
  }

  public Group canvas;
  public Group viewport;
  public int spriteCount;
  public int overlayCount;
  public int borderCount;
  public AnimationSet menu;
  public PackedState[] tileSprites = null;
  public PackedState[] overlaySprites = null;
  public short offsetX;
  public short offsetY;
  public PackedState[] borderSprites = null;
  public short contentWidth;
  public short contentHeight;
  public short startX;
  public short startY;
  public short targetX;
  public short targetY;
  public short minCol;
  public short minRow;
  public int animFrame;
  /** Extra vertical offset added to the board's top position. */
  public short getPadding() {
    return 0;
  }

  /** Viewport width used in scroll clamping. */
  public short getViewportWidth() {
    return viewport.width;
  }

  /** Viewport height used in scroll clamping. */
  public short getViewportHeight() {
    return viewport.height;
  }
  public PackedState[] sprites;
  public PackedState[] iconSprites = new PackedState[12];
  public int selectedTile;
  public MapGraph grid;
  public BaseWindow ownerWindow;

  public void init() {
    super.init();
    // The slot fetched here is released at the end of dispose, and isLoaded waits for it and the
    // menu.
    resourceLoader = ModelCache.fetch(294921);
    menu = new AnimationSet(ownerWindow);
    menu.init();

    // One border and one overlay slot per cell; all indices below are row-major, col + width *
    // row.
    int capacity = grid.width * grid.height;
    borderSprites = new PackedState[capacity];
    for (int i = 0; i < capacity; i++)
      borderSprites[i] = null;
    overlaySprites = new PackedState[capacity];
    for (int i = 0; i < capacity; i++)
      overlaySprites[i] = null;
  }

  /**
   * Unregisters first so no callbacks reach the view while its sprites are being detached; the
   * model slot is released only after super.dispose.
   */
  public void dispose() {
    unregister();
    menu.dispose();
    menu = null;
    for (int i = 0; i < grid.width * grid.height; i++) {
      if (overlaySprites[i] != null) {
        overlaySprites[i].setParent(null);
        overlaySprites[i] = null;
      }
      if (borderSprites[i] != null) {
        borderSprites[i].setParent(null);
        borderSprites[i] = null;
      }
    }
    borderSprites = null;
    overlaySprites = null;

    for (int i = 0; i < sprites.length; i++)
      if (sprites[i] != null) {
        sprites[i].setParent(null);
        sprites[i] = null;
      }

    for (int i = 0; i < 12; i++)
      if (iconSprites[i] != null) {
        iconSprites[i].setParent(null);
        iconSprites[i] = null;
      }

    super.dispose();
    ModelCache.release(resourceLoader);
  }

  public boolean isLoaded() {
    if (resourceLoader.isEntityActive() && menu.isLoaded())
      return true;
    else
      return false;
  }

  /**
   * Loads visible resource-backed widgets and icon sprites for the view.
   */
  public void loadResources() {
    super.loadResources();
    // Slots 0 to 2 are the root, viewport and canvas groups; slots 32 to 43 hold the 12 icon
    // sprites.
    root = Group.castGroup(resourceLoader.entity.getObject(0));
    viewport = Group.castGroup(resourceLoader.entity.getObject(1));
    viewport.setVisible(true);
    canvas = Group.castGroup(resourceLoader.entity.getObject(2));
    for (int i = 0; i < 12; i++)
      iconSprites[i] = PackedState.castPackedState(resourceLoader.entity.getObject(32 + i));

    menu.loadResources();
  }

  /**
   * Adds a tile sprite covering the given cell.
   */
  public final void addTileSprite(int col, int row) {
    int index = col + grid.width * row;
    tileSprites[index] = new PackedState();
    tileSprites[index].setParent(canvas);
    tileSprites[index].setPosition((short) (col * getCellWidth() + offsetX),
            (short) (row * getCellHeight() + offsetY));
    tileSprites[index].setSize(getCellWidth(), getCellHeight());
  }

  /**
   * Hook invoked for each cell of the selected tile.
   */
  public void onCellDrawn(int col, int row, int tile) {
  }

  /**
   * Hook invoked after state changes and before cells are redrawn.
   */
  public void onStateChanged(int selectedTile) {
  }

  /**
   * Hook invoked after cell drawing has finished.
   */
  public void onFinishState(int selectedTile) {
  }

  public void refresh(int selectedTile) {
    // Old borders go first so sprites from the previous selection never accumulate; the view
    // recenters only when the selection actually changes.
    clearBorderSprites();
    if (this.selectedTile != selectedTile) {
      this.selectedTile = selectedTile;
      recenterView(selectedTile);
    }
    onStateChanged(selectedTile);
    for (int row = 0; row < grid.height; row++) {
      for (int col = 0; col < grid.width; col++) {
        if (!isSameTile(col, row, selectedTile))
          continue;

        // A side gets a border only when the neighbour holds another tile and at least one of the
        // two cells is not walkable. Side codes: 0 top, 1 bottom, 2 left, 3 right.
        if (!isSameTile(col - 1, row, selectedTile)
                && (!grid.isWalkable(col - 1, row) || !grid.isWalkable(col, row))) {
          onBorderAdded(col, row, 2);
          // Centred on the cell edge and grown by the border width so corners meet. With cell
          // 20x20, border 4 and column 2, x = 40 - 2 + offsetX and height = 24.
          addBorderSprite(canvas,
                  (short) ((col * getCellWidth()) + offsetX - getBorderWidth() / 2),
                  (short) ((row * getCellHeight()) + offsetY - getBorderWidth() / 2),
                  getBorderWidth(), (short) (getCellHeight() + getBorderWidth()), Vec3Util.of(255, 255, 255));
        }
        if (!isSameTile(col + 1, row, selectedTile)
                && (!grid.isWalkable(col + 1, row) || !grid.isWalkable(col, row))) {
          onBorderAdded(col, row, 3);
          addBorderSprite(canvas,
                  (short) ((col * getCellWidth()) + offsetX + getCellWidth()
                          - getBorderWidth() / 2),
                  (short) ((row * getCellHeight()) + offsetY - getBorderWidth() / 2),
                  getBorderWidth(), (short) (getCellHeight() + getBorderWidth()), Vec3Util.of(255, 255, 255));
        }
        if (!isSameTile(col, row - 1, selectedTile)
                && (!grid.isWalkable(col, row - 1) || !grid.isWalkable(col, row))) {
          onBorderAdded(col, row, 0);
          addBorderSprite(canvas,
                  (short) ((col * getCellWidth()) + offsetX - getBorderWidth() / 2),
                  (short) ((row * getCellHeight()) + offsetY - getBorderWidth() / 2),
                  (short) (getCellWidth() + getBorderWidth()), getBorderWidth(), Vec3Util.of(255, 255, 255));
        }
        if (!isSameTile(col, row + 1, selectedTile)
                && (!grid.isWalkable(col, row + 1) || !grid.isWalkable(col, row))) {
          onBorderAdded(col, row, 1);
          addBorderSprite(canvas,
                  (short) ((col * getCellWidth()) + offsetX - getBorderWidth() / 2),
                  (short) ((row * getCellHeight()) + offsetY + getCellHeight()
                          - getBorderWidth() / 2),
                  (short) (getCellWidth() + getBorderWidth()), getBorderWidth(), Vec3Util.of(255, 255, 255));
        }
        onCellDrawn(col, row, selectedTile);
      }

    }

    onUpdate();
    onFinishState(selectedTile);
  }

  /**
   * Hook invoked after the borders of the selected tile have been drawn.
   */
  public void onUpdate() {
  }

  /**
   * Clears all currently tracked border sprites.
   */
  public void clearBorderSprites() {
    for (int i = 0; i < borderCount; i++)
      if (borderSprites[i] != null) {
        borderSprites[i].setParent(null);
        borderSprites[i] = null;
      }
    borderCount = 0;
  }

  /**
   * Attaches this screen to a parent group and recomputes the board layout.
   */
  public void attach(Group parent) {
    super.attach(parent);
    setFrameVisible(false);
    register();
    onShow();
    // Centred before computeLayout, which reads the canvas and viewport sizes.
    canvas.setPosition((short) ((viewport.width - canvas.width) / 2),
            (short) ((viewport.height - canvas.height) / 2));

    // buildBorders places sprites with the offsets computed here, so this order is required.
    computeLayout();
    buildBorders();
  }

  public void setFrameVisible(boolean visible) {
    root.setVisible(visible);
  }

  /**
   * Selects the next matching tile in the requested direction.
   */
  public boolean trySelect(int direction) {
    return scanForTile(direction, true);
  }

  /**
   * Scans the board in one direction and optionally updates the current selection.
   */
  public boolean scanForTile(int direction, boolean updateSelect) {
    // Direction 0 walks each column bottom to top, 1 top to bottom, 2 each row right to left, 3
    // left to right.
    int step = 1;
    int start = 0;
    int end = 0;
    int min = grid.height;
    switch (direction) {
      case 0:
        step = -1;
        start = grid.height - 1;
        break;
      case 1:
        end = grid.height - 1;
        break;
      case 2:
        step = -1;
        start = grid.width - 1;
        min = grid.width;
        break;
      case 3:
        end = grid.width - 1;
        min = grid.width;
        break;
      default:
        break;
    }
    int newSelect = -1;
    // Number of lines to scan: columns for vertical directions, rows for horizontal ones.
    int total = ((direction == 1) || (direction == 0)) ? grid.width : grid.height;
    for (int col = 0; col < total; col++) {
      boolean prevWasSelection = false;
      int prevDirSelection = -1;
      int distance = ((direction == 1) || (direction == 0)) ? grid.height : grid.width;
      int tempDirSelection = -1;
      int row = start;
      do {
        int type;
        if ((direction == 1) || (direction == 0))
          type = grid.nodeAt(col, row);
        else
          type = grid.nodeAt(row, col);
        // Until the selected tile is met, prevDirSelection just follows the cursor. After that,
        // each further selected cell restarts the search, so the candidate is the nearest other
        // tile past the last selected cell.
        if (!prevWasSelection) {
          prevWasSelection = type == selectedTile;
          prevDirSelection = row;
        } else if (type == selectedTile) {
          prevDirSelection = row;
          distance = ((direction == 1) || (direction == 0)) ? grid.height : grid.width;
          tempDirSelection = -1;
        } else if (isSolidTile(type, selectedTile)
                && IntMath.abs(row - prevDirSelection) < distance) {
          tempDirSelection = type;
          distance = IntMath.abs(row - prevDirSelection);
        }
        row += step;
      } while ((direction != 0 && direction != 2) ? row <= end : row >= end);

      // Strict comparison: a line with no candidate keeps distance equal to the starting min and
      // is never picked, and ties go to the earlier line.
      if (distance < min) {
        min = distance;
        newSelect = tempDirSelection;
      }
    }

    // With no candidate the selection stays unchanged and no refresh happens.
    boolean result = newSelect != -1;
    if (result && updateSelect)
      refresh(newSelect);
    return result;
  }

  /**
   * Returns board height in pixels for the current layout.
   */
  public short getContentHeight() {
    return contentHeight;
  }

  /**
   * Hook invoked when the screen is attached, before the layout is computed.
   */
  public void onShow() {
  }

  /**
   * Computes the visible board bounds and positions all active cell sprites.
   */
  public final void computeLayout() {
    // Bounds start inverted so the first occupied cell sets both ends. With no occupied cell they
    // stay inverted and contentWidth comes out as (1 - width) * cellWidth.
    short newCol1 = (short) grid.width;
    short newCol2 = 0;
    short newRow1 = (short) grid.height;
    short newRow2 = 0;

    // Per-type bounds are indexed by tile type, so occupied cells hold types 0 to 11.
    int col1s[] = new int[12];
    int col2s[] = new int[12];
    int row1s[] = new int[12];
    int row2s[] = new int[12];
    for (int i = 0; i < 12; i++) {
      col1s[i] = grid.width;
      row1s[i] = grid.height;
      col2s[i] = 0;
      row2s[i] = 0;
    }
    for (short row = 0; row < grid.height; row++) {
      for (short col = 0; col < grid.width; col++) {
        int type = grid.nodeAt(col, row);
        if (type > -1) {
          if (col < newCol1)
            newCol1 = col;
          if (row < newRow1)
            newRow1 = row;
          if (col > newCol2)
            newCol2 = col;
          if (row > newRow2)
            newRow2 = row;
          if (!grid.isBlocked(col, row) && !isSelectable(type))
            markTile(type);
          if (col < col1s[type])
            col1s[type] = col;
          if (row < row1s[type])
            row1s[type] = row;
          if (col > col2s[type])
            col2s[type] = col;
          if (row > row2s[type])
            row2s[type] = row;
        }
      }
    }

    // Example: occupied columns 2 to 5 with 20-pixel cells give contentWidth 80.
    contentWidth = (short) (((newCol2 - newCol1 + 1) * getCellWidth()));
    contentHeight = (short) (((newRow2 - newRow1 + 1) * getCellHeight()));
    // Centres the occupied bounds in the canvas. Canvas 200, cell 20, columns 2 to 5: (200 - 160)
    // / 2 = 20, leaving 60 pixels on each side.
    offsetX = (short) ((canvas.width - getCellWidth() * (newCol2 + newCol1 + 1)) / 2);
    // getContentHeight() - contentHeight is zero here, but it reserves space when a subclass
    // overrides getContentHeight.
    offsetY = (short) ((((canvas.height - (getContentHeight() - contentHeight)
            - getCellHeight() * (newRow2 + newRow1 + 1)) / 2) + getPadding()));

    minCol = newCol1;
    minRow = newRow1;

    // Start and target are equal, so onValue does not move the canvas until recenterView sets a
    // new target.
    startX = (short) ((viewport.width - canvas.width) / 2);
    startY = (short) ((viewport.height - canvas.height) / 2);
    targetX = startX;
    targetY = startY;
    // Called for all 12 types. A type with no cells gets inverted bounds: min is the grid size and
    // max is 0.
    for (int i = 0; i < 12; i++) {
      addCellSprite(i, col1s[i], row1s[i], col2s[i], row2s[i]);
    }
  }

  /**
   * Builds the edge overlays and line sprites for walkable/blocked transitions in the board.
   */
  public final void buildBorders() {
    int posX, posY;
    // Runs one row past the grid, with type forced to -1, so edges along the bottom are closed.
    for (int row = 0; row <= grid.height; row++) {
      int key = -1;
      int maxKey = -1;
      for (int col = 0; col < grid.width; col++) {
        int type;
        if (row == grid.height)
          // Force the last edge when we are getting the boundary
          type = -1;
        else
          type = grid.nodeAt(col, row);
        // An edge lies above this cell when it is in an occupied top row not of type 12, or when
        // the tile above differs and the two cells are neither both walkable nor both blocked.
        // Consecutive such cells merge into one overlay spanning key to maxKey.
        if ((row == 0 && type != -1 && type != 12)
                || (!isSameTile(col, row - 1, type)
                && !(grid.isWalkable(col, row) && grid.isWalkable(col, row - 1))
                && !(grid.isBlocked(col, row) && grid.isBlocked(col, row - 1)))) {
          if (key < 0) {
            key = col;
          }
          if (key >= 0)
            maxKey = col;
        } else {
          // Called for every cell without an edge above it, whether or not a run was open.
          onEdgeStart(col, row, type);
          if (key >= 0 && maxKey >= 0) {
            addVerticalOverlay(row, key, maxKey);
            overlayCount++;
          }
          key = -1;
          maxKey = -1;
        }
        // Only walkable cells draw lines, three toward the cell below and three toward the cell to
        // the right. That makes at most six per cell, which sizes sprites.
        if (row != grid.height && type != -1) {
          if (grid.isWalkable(col, row)) {
            if (grid.isWalkable(col, row + 1) && !isSameTile(col, row + 1, type)) {
              // Shifts odd line thicknesses by one pixel.
              posX = (short) ((col * getCellWidth()) + offsetX + (getLineThickness() % 2));
              posY = (short) (((row + 1) * getCellHeight()) + offsetY);
              addLineSprite((short) posX, (short) posY, false, false);

              posX = (short) ((((col + 1) * getCellWidth()) + offsetX - getLineThickness() / 2));
              posY = (short) (((row + 1) * getCellHeight()) + offsetY);
              addLineSprite((short) posX, (short) posY, false, false);

              posX = (short) (((col * getCellWidth()) + offsetX - getLineThickness() / 2));
              posY = (short) (((row + 1) * getCellHeight()) + offsetY);
              addLineSprite((short) posX, (short) posY, true, false);

            }
            if (grid.isWalkable(col + 1, row) && !isSameTile(col + 1, row, type)) {
              posX = (short) (((col + 1) * getCellWidth()) + offsetX);
              posY = (short) ((row * getCellHeight()) + offsetY + getLineThickness() / 2);
              addLineSprite((short) posX, (short) posY, false, true);

              posX = (short) (((col + 1) * getCellWidth()) + offsetX);
              posY = (short) (((row + 1) * getCellHeight()) + offsetY - getLineThickness() / 2);
              addLineSprite((short) posX, (short) posY, false, true);

              posX = (short) (((col + 1) * getCellWidth()) + offsetX);
              posY = (short) ((row * getCellHeight()) + offsetY);
              addLineSprite((short) posX, (short) posY, true, true);
            }
          }
          onCellUpdate(col, row, type);
        }
      }

      if (key >= 0 && maxKey >= 0) {
        addVerticalOverlay(row, key, maxKey);
        overlayCount++;
      }
    }

    // Same run building for vertical edges, running one column past the grid to close the right
    // side.
    for (int col = 0; col <= grid.width; col++) {
      int key = -1;
      int maxKey = -1;
      for (int row = 0; row < grid.height; row++) {
        int type;
        if (col == grid.width)
          // Force the last edge when we are getting the boundary
          type = -1;
        else
          type = grid.nodeAt(col, row);
        if ((col == 0 && type != -1 && type != 12)
                || (!isSameTile(col - 1, row, type)
                && !(grid.isWalkable(col, row) && grid.isWalkable(col - 1, row))
                && !(grid.isBlocked(col, row) && grid.isBlocked(col - 1, row)))) {
          if (key < 0) {
            key = row;
          }
          if (key >= 0)
            maxKey = row;
        } else {
          onEdgeEnd(col, row, type);
          if (key >= 0 && maxKey >= 0) {

            addHorizontalOverlay(col, key, maxKey);
            overlayCount++;
          }
          key = -1;
          maxKey = -1;
        }
      }

      if (key >= 0 && maxKey >= 0) {

        addHorizontalOverlay(col, key, maxKey);
        overlayCount++;
      }
    }

    // Raised after all sprites exist so lines and overlays draw above the cell sprites.
    clearSprites();
    clearOverlays();
    onPostLayout();
  }

  /**
   * Detaches the currently allocated line sprites.
   */
  public final void clearSprites() {
    // Raises each line sprite to the front of the canvas; nothing is detached.
    for (int i = 0; i < spriteCount; i++) {
      sprites[i].bringToFront();
    }
  }

  /**
   * Detaches the currently allocated overlay sprites.
   */
  public final void clearOverlays() {
    for (int i = 0; i < overlayCount; i++) {
      overlaySprites[i].bringToFront();
    }
  }

  /**
   * Adds one black line sprite to the canvas.
   */
  public final void addLineSprite(short x, short y, boolean isVertical, boolean fullLength) {
    sprites[spriteCount] = new PackedState();
    sprites[spriteCount].setParent(canvas);
    if (isVertical) {
      sprites[spriteCount].setPosition(x, y);
      sprites[spriteCount].setSize((fullLength) ? 1 : getCellWidth(),
              (fullLength) ? getCellHeight() : 1);
    } else {
      // Centres the sprite on (x, y). fullLength picks iconWidth x iconHeight, otherwise the two
      // are swapped.
      sprites[spriteCount].setPosition((short) (x - ((fullLength) ? getIconWidth() / 2 : getIconHeight() / 2)),
              (short) (y - ((fullLength) ? getIconHeight() / 2 : getIconWidth() / 2)));
      sprites[spriteCount].setSize((fullLength) ? getIconWidth() : getIconHeight(),
              (fullLength) ? getIconHeight() : getIconWidth());
    }

    sprites[spriteCount].setState(Vec3Util.of(0,0,0));
    spriteCount++;
  }

  /**
   * Returns whether the selection scan should treat this tile as a candidate.
   */
  public static boolean isSolidTile(int type, int excludeTile) {
    // Empty cells (-1), types 8 to 11 and the current selection are never scan candidates.
    return type != excludeTile && type != -1 && type != 8 && type != 9 && type != 10
            && type != 11;
  }

  /**
   * Returns true if the cell maps to the given tile type; cells outside the board match only -1.
   */
  public final boolean isSameTile(int col, int row, int type) {
    if (col >= 0 && col < grid.width && row >= 0 && row < grid.height) {
      if (grid.nodeAt(col, row) != type)
        return false;
      return true;
    }
    // Cells outside the board behave as empty (-1), so the board edge counts as a tile change.
    if (type == -1)
      return true;
    return false;
  }

  /**
   * Creates a horizontal edge overlay sprite for a run of pixels.
   */
  public final void addHorizontalOverlay(int col, int row1, int row2) {
    // Callers increment overlayCount after this returns. Two calls without that increment
    // overwrite the same slot.
    overlaySprites[overlayCount] = new PackedState();
    overlaySprites[overlayCount].setParent(canvas);
    overlaySprites[overlayCount].setPosition(
            (short) ((col * getCellWidth()) - getLineThickness() / 2 + offsetX),
            (short) ((row1 * getCellHeight()) - getLineThickness() / 2 + offsetY));
    // Extends half a thickness past each end. With rows 1 to 3, cell height 20 and thickness 4, y
    // = 18 + offsetY and the height is 64.
    overlaySprites[overlayCount].setSize(
            getLineThickness(),
            (short) (getCellHeight() * (row2 - row1 + 1) + getLineThickness()));
    overlaySprites[overlayCount].setState(Vec3Util.of(0,0,0));
  }

  /**
   * Creates a vertical edge overlay sprite for a run of pixels.
   */
  public final void addVerticalOverlay(int row, int col1, int col2) {
    overlaySprites[overlayCount] = new PackedState();
    overlaySprites[overlayCount].setParent(canvas);
    overlaySprites[overlayCount].setPosition(
            (short) ((col1 * getCellWidth()) - getLineThickness() / 2 + offsetX),
            (short) ((row * getCellHeight()) - getLineThickness() / 2 + offsetY));
    overlaySprites[overlayCount].setSize(
            (short) (getCellWidth() * (col2 - col1 + 1) + getLineThickness()),
            getLineThickness());
    overlaySprites[overlayCount].setState(Vec3Util.of(0,0,0));
  }

  /**
   * Adds one border sprite to the given layer.
   */
  public final void addBorderSprite(Group layer, short posX, short posY, short sizeX,
                               short sizeY, short[] color) {
    borderSprites[borderCount] = new PackedState();
    borderSprites[borderCount].setParent(layer);
    borderSprites[borderCount].setPosition(posX, posY);
    borderSprites[borderCount].setSize(sizeX, sizeY);
    borderSprites[borderCount].setState(color);
    borderCount++;
  }

  /**
   * Recenters the cached layout positions when the selected tile moves.
   *
   * @param newSelect newly selected tile id
   */
  public void recenterView(int newSelect) {
    // Scrolls only when the content exceeds the viewport; getMaxHeight is reserved off the
    // viewport width.
    if (getContentWidth() > getViewportWidth() - getMaxHeight()
            || getContentHeight() > getViewportHeight()) {
      // && binds tighter than ||. Any progress made so far is folded into the start, so the new
      // animation begins where the canvas is now.
      if (animFrame > 0 || targetX != 9999 && targetY != 9999) {
        startX += animFrame * (targetX - startX) / 400;
        startY += animFrame * (targetY - startY) / 400;
        animFrame = 0;
      }
      // Bounds of the newly selected tile; with no such cell they stay inverted.
      short col1 = (short) grid.width;
      short col2 = 0;
      short row1 = (short) grid.height;
      short row2 = 0;
      for (short row = 0; row < grid.height; row++) {
        for (short col = 0; col < grid.width; col++) {
          int type = grid.nodeAt(col, row);
          if (type == newSelect) {
            if (col < col1)
              col1 = col;
            if (row < row1)
              row1 = row;
            if (col > col2)
              col2 = col;
            if (row > row2)
              row2 = row;
          }
        }
      }
      int extraHeightOffset = 0;
      int diff = (getCellHeight() * (row2 - row1 + 1) + getExtraOffset());
      // When the selected tile plus the extra offset is taller than the viewport, the target
      // shifts by the overflow, which is negative.
      if (diff > viewport.height)
        extraHeightOffset = viewport.height - diff;
      if (getContentWidth() > getViewportWidth() - getMaxHeight()) {
        targetX = (short) ((getContentWidth()
                + (getViewportWidth() - canvas.width)
                - getCellWidth() * (col2 + col1 + 1 - 2 * minCol)) / 2);
      } else
        targetX = canvas.left;
      if (getContentHeight() > getViewportHeight()) {
        targetY = (short) ((getContentHeight() + extraHeightOffset
                + (getViewportHeight() - canvas.height)
                - getCellHeight() * (row2 + row1 + 1 - 2 * minRow)) / 2);
      } else
        targetY = canvas.top;
    }
  }

  /**
   * Returns the extra vertical padding included in scroll calculations.
   */
  public short getExtraOffset() {
    return 0;
  }

  /**
   * Interpolates toward the target position over successive frames.
   *
   * @param x unused here
   * @param y time to advance the animation by
   */
  public final void onValue(int x, int y) {
    short newLeft = startX;
    short newTop = startY;
    if (startX != targetX || startY != targetY) {
      // Linear move over 400 time units; steps of 100 reach the target in four calls. On reaching
      // it, start snaps to target and the frame count resets.
      if (animFrame + y < 400) {
        animFrame += y;
        newLeft = (short) (startX + animFrame * (targetX - startX) / 400);
        newTop = (short) (startY + animFrame * (targetY - startY) / 400);
      } else {
        newTop = targetY;
        newLeft = targetX;
        startX = targetX;
        startY = targetY;
        animFrame = 0;
      }
    }
    canvas.setPosition(newLeft, newTop);
  }

  /**
   * Constructor storing the owning window and backing grid model.
   */
  public BoardView(BaseWindow context, MapGraph grid) {
    super(context);
    overlaySprites = null;
    borderSprites = null;
    // Six line sprites per cell is the most buildBorders can add.
    sprites = new PackedState[6 * grid.width * grid.height];
    this.ownerWindow = context;
    this.grid = grid;
    // 9999 marks start and target as unset until computeLayout runs.
    selectedTile = 12;
    startX = 9999;
    startY = 9999;
    targetX = 9999;
    targetY = 9999;

    for (int i = 0; i < sprites.length; i++)
      sprites[i] = null;
    for (int i = 0; i < 12; i++)
      iconSprites[i] = null;
  }
}
