/** Abstract representation of the game map. */
public final class MapGraph
{
    private static final int MAX_ROOMS = 12;
    private static final int OPEN = 1;
    /* param stuff */
	public int width, height;
	public int[] cells = null;
	public int stride, endNode;

	/* algo stuff */
	public int[][] links = null;
	public byte[][]
		costs = null,
		prevY2 = null,
		prevX = null,
		prevY = null;
	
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

		this.endNode = -1;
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
	 * Tells whether the cell is the goal.
	 * cell == 2
	 * @param x The x-position to check
	 * @param y The y-position to check
	 * @return whether goal or not
	 */
	private boolean isGoal(int x, int y)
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
		ShortestPath path = new ShortestPath(this.links, MAX_ROOMS);
        int[] list = path.getDistances(nodeSource, nodeTarget);
		path.clearCache();
        return list;
	}

	public final int costAt(int source, int dest)
    {
        ShortestPath path = new ShortestPath(this.links, MAX_ROOMS);
        int distance = path.getDistance(source, dest);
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
	
	public final byte getCostX(int param1, int param2)
    {
		return this.costs[param1][param2];
	}

    public final byte getCostY(int param1, int param2)
    {
		return this.prevY2[param1][param2];
	}
    
    /** Releases the map data. */
	public final void reset()
    {
		this.cells = null;
		
		if (this.links != null)
        {
			for (int y = 0; y < MAX_ROOMS; ++y)
            {
				this.links[y] = null;
				this.costs[y] = null;
				this.prevY2[y] = null;
				this.prevX[y] = null;
				this.prevY[y] = null;
			}
			
			this.links = null;
			this.costs = null;
			this.prevY2 = null;
			this.prevX = null;
			this.prevY = null;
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

        this.costs = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.costs.length; ++y)
        {
            for (int x = 0; x < this.costs[y].length; ++x)
            {
                this.costs[y][x] = -1;
            }
        }

        this.prevY2 = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.prevY2.length; ++y)
        {
            for (int x = 0; x < this.prevY2[y].length; ++x)
            {
                this.prevY2[y][x] = -1;
            }
        }

        this.prevX = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.prevX.length; ++y)
        {
            for (int x = 0; x < this.prevX[y].length; ++x)
            {
                this.prevX[y][x] = -1;
            }
        }

        this.prevY = new byte[MAX_ROOMS][MAX_ROOMS];

        for (int y = 0; y < this.prevY.length; ++y)
        {
            for (int x = 0; x < this.prevY[y].length; ++x)
            {
                this.prevY[y][x] = -1;
            }
        }

        for(int x = 0; x < width; ++x)
        {
            for(int y = 0; y < height; ++y)
            {
                if(isWalkable(x, y))
                {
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

                if(isGoal(x, y))
                {
                    endNode = nodeAt(x, y);
                }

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
			this.links[i][i] = 0;

			for(int j = 0; j < MAX_ROOMS; j++)
            {
				if(this.prevX[i][j] != -1)
                {
					this.costs[i][j] = (byte) ((this.prevX[i][j] + this.costs[i][j]) / 2);
               }
					
				if(this.prevY[i][j] != -1)
                {	
					this.prevY2[i][j] = (byte) ((this.prevY[i][j] + this.prevY2[i][j]) / 2);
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

		this.links[n1][n2] = 1;
		this.links[n2][n1] = 1;

		if (this.prevX[n1][n2] == -1)
        {
			this.prevX[n1][n2] = (byte)x1;
		}

        if (this.prevX[n2][n1] == -1)
        {
			this.prevX[n2][n1] = (byte)x2;
		}

		this.costs[n1][n2] = (byte) x1;
		this.costs[n2][n1] = (byte) x2;

		if (this.prevY[n1][n2] == -1)
		{
			this.prevY[n1][n2] = (byte)y1;
		}

        if(this.prevY[n2][n1] == -1)
        {
			this.prevY[n2][n1] = (byte)y2;
		}

		this.prevY2[n1][n2] = (byte) y1;
		this.prevY2[n2][n1] = (byte) y2;
	}
}
