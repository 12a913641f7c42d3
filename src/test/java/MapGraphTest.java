import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Route and hours between rooms of a map built as ChunkDecoder.readTable builds it (jobs 16 and 20). */
public class MapGraphTest {
    // Rooms 0..3 on a 5x4 grid, each cell = {room + 1, 1 walkable}; the last row and column stay empty.
    //   0 0 1 . .
    //   0 0 . 2 .
    //   3 3 3 2 .
    private static final int[][] ROWS = {{1, 1, 2, 0, 0}, {1, 1, 0, 3, 0}, {4, 4, 4, 3, 0}, {0, 0, 0, 0, 0}};

    private static MapGraph map() {
        int[] t = new int[5 * 4 * 2];
        for (int y = 0; y < 4; ++y) {
            for (int x = 0; x < 5; ++x) {
                // Two ints per cell at (y * 5 + x) * 2: first the room + 1 (0 for empty), then 1
                // if the cell holds a room. For example, cell (3, 1) sits at index 16 and holds 3,
                // room 2.
                t[(y * 5 + x) * 2] = ROWS[y][x];
                t[(y * 5 + x) * 2 + 1] = ROWS[y][x] == 0 ? 0 : 1;
            }
        }
        // Two ints per cell, 5 columns, 4 rows, matching how t is filled.
        return new MapGraph(t, 2, 5, 4);
    }

    @Test
    public void routeAndHoursFollowTheDoors() {
        MapGraph map = map();
        int[] route = map.pathTo(1, 2);
        assertArrayEquals(new int[] {3, 0, 1}, new int[] {route[0], route[1], route[2]});
        assertEquals(1000, route[3]);
        assertEquals(3, map.costAt(1, 2));
        assertEquals(1, map.costAt(0, 3));
        assertEquals(0, map.costAt(2, 2));
    }

    @Test
    public void lastRowAndColumnAreRead() {
        // Rooms 0..2 on a 3x2 grid: room 1 in the last column, the start cell (type 2) and the door of rooms 2 and 1 in the last row.
        //   0 0 1
        //   2 2 1
        MapGraph map = new MapGraph(new int[] {1, 1, 1, 1, 2, 1, 3, 2, 3, 1, 2, 1}, 2, 3, 2);
        // Cell (0, 1) holds {3, 2}: room 2 with type 2, so the start is room 2.
        assertEquals(2, map.startNode);
        // Rooms 2 and 1 touch only where (1, 1) meets (2, 1), a cell in both the last row and the
        // last column.
        assertEquals(1, map.costAt(2, 1));
    }
}
