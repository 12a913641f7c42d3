/** Abstract representation of the game map. */
public final class MapGraph
{
    /**
     * Node ids must stay below this bound, because the links and door tables are MAX_ROOMS square
     * and are indexed by node id directly.
     */
    private static final int MAX_ROOMS = 12;
    private static final int OPEN = 1;
    /* the map cells */
	public int width, height;
	/**
	 * Each cell takes stride values: value 0 is the node id plus one (0 for no node), and value 1
	 * is the cell type (1 open, 2 start).
	 */
	public int[] cells = null;
	public int stride, startNode;

	/* room links; for each link the middle (doorX, doorY) and first cell (firstX, firstY) of its door */
	public int[][] links = null;
	/**
	 * Coordinates are stored as bytes, so they keep their value only up to 127; -1 marks a pair of
	 * nodes with no door.
	 */
	public byte[][]
		doorX = null,
		doorY = null,
		firstX = null,
		firstY = null;
	
	/**
	 * Constructs a map with the given W/H dimensions.
	 * @param data The cell data
	 * @param stride The number of values per cell
	 * @param width The map width
	 * @param height The map height
	 */
	public MapGraph(int[] data, int stride, int width, int height)
    {
        this.cells = data;
        this.stride = stride;

		this.height = height;
		this.width = width;

		this.startNode = -1;
		this.build();
	}
	
	/**
	 * Returns node index.
	 * 
	 * @param x The x-position to check
	 * @param y The y-position to check
	 * @return The node's id, -1 if the cell has none
	 */
	public final int nodeAt(int x, int y)
    {
		// There is no bounds check here; callers test the range first, as build does through
		// isWalkable or x + 1 < width before reading a neighbour.
		int id = cells[stride * ((y * width) + x)];

		return id == 0 ? -1 : id - 1;
	}
	
	/**
	 * Tells whether the cell is walkable.
	 * cell == OPEN
	 * @param x The x-position to check
	 * @param y The y-position to check
	 * @return whether open or not
	 */
	public final boolean isWalkable(int x, int y)
    {
		if ((y < 0) || (y >= height) || (x < 0) || (x >= width))
        {
			return false;
		}
		
		return cells[stride * ((y * width) + x) + 1] == OPEN;
	}
	
	/**
	 * Tells whether the cell is the start cell.
	 * cell == 2
	 * @param x The x-position to check
	 * @param y The y-position to check
	 * @return whether start or not
	 */
	private boolean isStartCell(int x, int y)
    {
		if ((y < 0) || (y >= height) || (x < 0) || (x >= width))
        {
			return false;
		}
		
		return cells[stride * ((y * width) + x) + 1] == 2;
	}
	
	/** Tells whether both cells belong to the same node.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @return boolean
	 */
	private boolean sameNode(int x1, int y1, int x2, int y2)
    {
		if(nodeAt(x1, y1) == nodeAt(x2, y2))
        {
			return true;
		}
        
        return false;
	}
	
	/**
	 * Tells whether the cell belongs to one of the nodes 8 to 11.
	 * @param x The x-position to check
	 * @param y The y-position to check
	 * @return whether blocked or not
	 */
	public final boolean isBlocked(int x, int y)
    {
        boolean result = false;

		if ((nodeAt(x, y) == 8) || (nodeAt(x, y) == 9)
			|| (nodeAt(x, y) == 10) || (nodeAt(x, y) == 11))
        {
			result = true;
		}

		return result;
	}
	
	/**
	 * Shortest path search between two nodes.
	 * @param nodeSource The start node
	 * @param nodeTarget The target node
	 * @return The resulting path
	 */
	public final int[] pathTo(int nodeSource, int nodeTarget)
    {
		// A fresh ShortestPath on every call picks up any marks made by markVisited since the last
		// call.
		ShortestPath path = new ShortestPath(this.links, MAX_ROOMS);
        int[] list = path.getDistances(nodeSource, nodeTarget);
		path.clearCache();
        return list;
	}

	public final int costAt(int source, int dest)
    {
        ShortestPath path = new ShortestPath(this.links, MAX_ROOMS);
        int distance = path.getDistance(source, dest);
        // Results of 100 or more drop by 99, so 100 becomes 1 and 105 becomes 6.
        distance = distance >= 100 ? distance - 99 : distance;
		path.clearCache();
        return distance;
	}
	
	/**
	 * Writes the visited node into the map
	 * 
	 * @param node The node to mark as visited
	 */
	public final void markVisited(int node)
    {
		for(int j = 0; j < MAX_ROOMS; j++)
        {
			// Only open links are marked; missing links (-1) and the self entry (0) stay as they
			// are, so unmarkVisited restores exactly the marked ones.
			if(this.links[node][j] == OPEN)
            {
				this.links[node][j] = 100;
			}
		}
	}
	
	/**
	 * Removes the visited mark of the node from the map
	 * 
	 * @param nodeId The node to unmark
	 */
	public final void unmarkVisited(int nodeId)
    {
		for (int i = 0; i < MAX_ROOMS; i++)
        {
			if (this.links[nodeId][i] == 100)
            {
				this.links[nodeId][i] = OPEN;
			}
		}
	}
	
	public final byte getDoorX(int from, int to)
    {
		return this.doorX[from][to];
	}

    public final byte getDoorY(int from, int to)
    {
		return this.doorY[from][to];
	}
    
    /** Releases the map data. */
	public final void reset()
    {
		this.cells = null;
		
		// The door tables are only created together with links in build, so a non-null links means
		// they exist too.
		if (this.links != null)
        {
			for (int y = 0; y < MAX_ROOMS; ++y)
            {
				this.links[y] = null;
				this.doorX[y] = null;
				this.doorY[y] = null;
				this.firstX[y] = null;
				this.firstY[y] = null;
			}
			
			this.links = null;
			this.doorX = null;
			this.doorY = null;
			this.firstX = null;
			this.firstY = null;
		}
	}
    
    /** Builds the node links from the cell data. */
	private void build()
    {
        this.links = new int[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.links.length; ++y)
        {
            for (int x = 0; x < this.links[y].length; ++x)
            {
                this.links[y][x] = -1;
            }
        }

        this.doorX = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.doorX.length; ++y)
        {
            for (int x = 0; x < this.doorX[y].length; ++x)
            {
                this.doorX[y][x] = -1;
            }
        }

        this.doorY = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.doorY.length; ++y)
        {
            for (int x = 0; x < this.doorY[y].length; ++x)
            {
                this.doorY[y][x] = -1;
            }
        }

        this.firstX = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.firstX.length; ++y)
        {
            for (int x = 0; x < this.firstX[y].length; ++x)
            {
                this.firstX[y][x] = -1;
            }
        }

        this.firstY = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.firstY.length; ++y)
        {
            for (int x = 0; x < this.firstY[y].length; ++x)
            {
                this.firstY[y][x] = -1;
            }
        }

        // Columns are scanned outer and rows inner, so the first door cell of a pair has the
        // lowest x, then the lowest y. A later start cell overrides an earlier one, and startNode
        // stays -1 if there is none.
        for(int x = 0; x < width; ++x)
        {
            for(int y = 0; y < height; ++y)
            {
                if(isWalkable(x, y))
                {
                    // The neighbour's walkability is tested first, so nodeAt never reads outside
                    // the map.
                    if(isWalkable(x + 1, y) && !sameNode(x, y, x + 1, y)
                        && (nodeAt(x + 1, y) > -1)&& (nodeAt(x, y) > -1))
                    {
                        link(x, y, x + 1, y);
                    }
                
                    if(isWalkable(x, y + 1) && !sameNode(x, y, x, y + 1)
                        && (nodeAt(x, y + 1) > -1)&& (nodeAt(x, y) > -1))
                    {
                        link(x, y + 1, x, y);
                    }
                }

                if(isStartCell(x, y))
                {
                    startNode = nodeAt(x, y);
                }

                // Cells of nodes 8 to 11 link to a neighbouring cell of another node in that
                // range, whether or not they are walkable.
                if((x + 1 < width && isBlocked(x, y) && isBlocked(x + 1, y) && !sameNode(x, y, x + 1, y)
                    && (nodeAt(x + 1, y) > -1)) && (nodeAt(x, y) > -1))
                {
                    link(x, y, x + 1, y);
                }
            
                if(y + 1 < height && isBlocked(x, y) && isBlocked(x, y + 1) && !sameNode(x, y, x, y + 1)
                    && (nodeAt(x, y + 1) > -1) && (nodeAt(x, y) > -1))
                {
                    link(x, y, x, y + 1);
                }
            }
        }

		// finalize the data
		for(int i = 0; i < MAX_ROOMS; i++)
        {
			// This is set after the scan so every node's distance to itself is 0.
			this.links[i][i] = 0;

			for(int j = 0; j < MAX_ROOMS; j++)
            {
				if(this.firstX[i][j] != -1)
                {
					// The door table holds the last cell found and the first table the first one;
					// their mean is the middle of the door, e.g. first 4 and last 8 give 6.
					this.doorX[i][j] = (byte) ((this.firstX[i][j] + this.doorX[i][j]) / 2);
               }
					
				if(this.firstY[i][j] != -1)
                {	
					this.doorY[i][j] = (byte) ((this.firstY[i][j] + this.doorY[i][j]) / 2);
				}
			}
		}
	}
	
	/** Links the nodes of both cells.
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 */
	private void link(int x1, int y1, int x2, int y2)
    {
		int n1 = nodeAt(x1, y1);
		int n2 = nodeAt(x2, y2);

		// Links are symmetric, so both directions get 1.
		this.links[n1][n2] = 1;
		this.links[n2][n1] = 1;

		// The first tables are written once per pair and the door tables on every call, so after
		// the scan they hold the first and last cell of the boundary.
		if (this.firstX[n1][n2] == -1)
        {
			this.firstX[n1][n2] = (byte)x1;
		}

        if (this.firstX[n2][n1] == -1)
        {
			this.firstX[n2][n1] = (byte)x2;
		}

		this.doorX[n1][n2] = (byte) x1;
		this.doorX[n2][n1] = (byte) x2;

		if (this.firstY[n1][n2] == -1)
		{
			this.firstY[n1][n2] = (byte)y1;
		}

        if(this.firstY[n2][n1] == -1)
        {
			this.firstY[n2][n1] = (byte)y2;
		}

		this.doorY[n1][n2] = (byte) y1;
		this.doorY[n2][n1] = (byte) y2;
	}
}
