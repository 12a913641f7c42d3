// Dijkstra over an adjacency matrix: -1 marks a missing edge, 1000 marks "unset".
public final class ShortestPath {
    /**
     * Row a, column b holds the weight of the edge from a to b.
     */
    public int[][] adjacency = null;

    public int nodeCount;
    /**
     * Starts at -1, so the first query always runs the search. Later queries with the same source
     * reuse the stored arrays, so changes to adjacency take effect only when the source changes.
     */
    public int source;
    public int[] distance = null;
    public int[] previous = null;

    public ShortestPath(int[][] adjacency, int i) {
        this.adjacency = adjacency;
        this.nodeCount = i;
        this.source = -1;
        this.distance = new int[this.nodeCount];
        this.previous = new int[this.nodeCount];
        initArrays();
    }

    private static boolean allVisited(int[] visited, int i) {
        boolean z = true;
        for (int i2 = 0; i2 < i; i2++) {
            if (visited[i2] != 1) {
                z = false;
            }
        }
        return z;
    }

    private void computeShortestPaths() {
        int[] visited = new int[this.nodeCount];
        for (int i = 0; i < this.nodeCount; i++) {
            visited[i] = 0;
        }
        initArrays();
        this.distance[this.source] = 0;
        // Each pass fixes the nearest unvisited node and relaxes its outgoing edges. Example:
        // edges 0 to 1 weight 4, 1 to 2 weight 3 and 0 to 2 weight 9, from source 0. Visiting 0
        // sets distances 4 and 9; visiting 1 lowers node 2 to 7 with predecessor 1.
        while (!allVisited(visited, this.nodeCount)) {
            int closest = findClosestUnvisited(visited);
            visited[closest] = 1;
            for (int i2 = 0; i2 < this.nodeCount; i2++) {
                if (this.adjacency[closest][i2] != -1 && visited[i2] != 1) {
                    int i3 = this.distance[closest] + this.adjacency[closest][i2];
                    if (i3 < this.distance[i2]) {
                        this.distance[i2] = i3;
                        this.previous[i2] = closest;
                    }
                }
            }
        }
    }

    private int findClosestUnvisited(int[] visited) {
        int i = -1;
        // The cut-off is above 1000, so unreached nodes are still picked. With non-negative
        // weights, adding to 1000 never drops below 1000, so those nodes keep 1000 as both
        // distance and predecessor.
        int i2 = 1001;
        for (int i3 = 0; i3 < this.nodeCount; i3++) {
            if (visited[i3] != 1 && this.distance[i3] < i2) {
                i2 = this.distance[i3];
                i = i3;
            }
        }
        return i;
    }

    /**
     * Writes the predecessor chain of node i from slot i2 onward, without the target itself, and
     * ends with the source's 1000. In the example above, target 2 gives 1, 0, 1000.
     */
    private void buildPath(int[] path, int i, int i2) {
        int i3 = this.previous[i];
        int i4 = i2 + 1;
        path[i2] = i3;
        if (i3 != 1000) {
            buildPath(path, i3, i4);
        }
    }

    private void initArrays() {
        for (int i = 0; i < this.nodeCount; i++) {
            this.distance[i] = 1000;
        }
        for (int i2 = 0; i2 < this.nodeCount; i2++) {
            this.previous[i2] = 1000;
        }
    }

    private void releaseDistances() {
        if (this.distance != null) {
            this.distance = null;
        }
    }

    private void releasePrevious() {
        if (this.previous != null) {
            this.previous = null;
        }
    }

    private void fillPath(int[] path, int i) {
        buildPath(path, i, 0);
    }

    private boolean isSource(int i) {
        if (this.source == i) {
            return true;
        }
        return false;
    }

    public final void clearCache() {
        releaseDistances();
        releasePrevious();
    }

    /**
     * Returns the predecessor chain leading to i2, not distances; slots past the chain stay 1000.
     */
    public final int[] getDistances(int i, int i2) {
        if (!isSource(i)) {
            this.source = i;
            computeShortestPaths();
        }
        int[] path = new int[this.nodeCount];
        for (int i3 = 0; i3 < this.nodeCount; i3++) {
            path[i3] = 1000;
        }
        fillPath(path, i2);
        return path;
    }

    public final int getDistance(int i, int i2) {
        if (!isSource(i)) {
            this.source = i;
            computeShortestPaths();
        }
        return this.distance[i2];
    }
}
