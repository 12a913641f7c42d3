import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 16: in case 3, Map in the command bar (down) opens the map (ChoiceMenu on BoardView2) at the room the
 * player is in: the rooms each in its place, "Here" within the player's, the room's name above them and its objects
 * below, whole and not covered by the map; Go there just closes it; the arrows step to the next room; a room beyond an unvisited one is refused
 * ("You cannot go there."); a neighbour shows its route, and Go takes the player there, the walk's hours off the clock.
 */
public class MoveTest {
    /**
     * Opens the command bar, picks Map with down, and waits for "Go 37". This is only for openings
     * after the one-time map tip has been spent.
     */
    static Object map(Object w) throws Exception {
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.DOWN);                                            // the command bar: Map
        Game.awaitSoftKey(w, "leftSoftKey", "Go 37");
        assertEquals("ChoiceMenu", Game.get(w, "activeMode").getClass().getName());
        return Game.get(Game.get(w, "activeMode"), "roomMap");
    }

    @Test(timeout = 120000)
    public void goesToANeighbourAndRefusesTheRest() throws Exception {
        Object w = Game.toCaseByCode();
        Object session = Game.get(Game.engine(), "caseSession");
        Object caseBoard = Game.get(session, "caseBoard");
        int start = (Integer) Game.get(caseBoard, "selectedId");
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.DOWN);
        // The first opening of the map shows its tip, so map() can't be used here. The left key
        // dismisses the tip.
        Game.awaitSoftKey(w, "leftSoftKey", "Select 39");                    // the one-time tip
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Go 37");
        Object map = Game.get(Game.get(w, "activeMode"), "roomMap");
        assertEquals(start, Game.get(map, "selectedTile"));
        // Starting top at 320 and bottom at 0 lets the first room set both extents.
        int top = 320, bottom = 0;                                      // the rooms: each in its own place on the screen
        java.util.Set<String> places = new java.util.HashSet<>();
        for (Object room : java.util.Arrays.copyOf((Object[]) Game.get(map, "cellSprites"), 8)) {
            int[] r = Game.box(room);
            // A duplicate box makes add() return false, so two rooms may not share a place. Each
            // room must also lie between x 0 and 220.
            assertTrue(places.add(java.util.Arrays.toString(r)) && r[0] >= 0 && r[2] <= 220);
            top = Math.min(top, r[1]);
            bottom = Math.max(bottom, r[3]);
        }
        Object here = ((Object[]) Game.get(map, "roomLabels"))[start];
        int[] h = Game.box(here), r = Game.box(((Object[]) Game.get(map, "cellSprites"))[start]);
        assertEquals("Here", Game.label(here));                         // within the player's room
        assertTrue(h[0] >= r[0] && h[2] <= r[2] && h[1] >= r[1] && h[3] <= r[3]);
        Object name = Game.get(map, "titleLabel");                      // above the rooms: its name; below: its objects
        Object items = ((Object[]) Game.get(Game.get(Game.get(map, "resourceLoader"), "entity"), "buffer"))[12];
        assertEquals("You are in the " + Game.label(name) + ".", Game.ticker(w));
        // The name's bottom may not go below the highest room's top, and the objects' top may not
        // go above the lowest room's bottom.
        assertTrue(Game.whole(name) && Game.box(name)[3] <= top && Game.whole(items) && Game.box(items)[1] >= bottom);
        assertTrue(Game.label(items).length() > 0 && (Boolean) Game.get(Game.get(map, "boardSprite"), "visible"));
        assertEquals(null, Game.get(Game.child(Game.get(map, "viewport"), 0), "nextSibling"));   // the map's viewport,
                                                                        // drawn after them, holds only the canvas
        int[] c = Game.box(Game.get(Game.get(w, "hudLayer"), "root"));  // the clock: no box of the map's backdrop on it
        // Each backdrop child must lie wholly left of, right of, above or below the clock's box.
        for (Object k = Game.child(((Object[]) Game.get(Game.get(Game.get(map, "resourceLoader"), "entity"), "buffer"))[5], 0); k != null; k = Game.get(k, "nextSibling"))
            assertTrue(Game.box(k)[2] <= c[0] || Game.box(k)[0] >= c[2] || Game.box(k)[3] <= c[1] || Game.box(k)[1] >= c[3]);
        Game.key(Game.LEFT_SOFT);                                       // Go to the room the player is in
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        // Going to the room the player is already in costs no hours.
        assertEquals("24:00", Game.label(Game.get(Game.get(w, "hudLayer"), "text")));

        map = map(w);
        // From the third or fourth column the walk goes left, otherwise right. For example, start
        // 6 gives 6 % 4 = 2, so left: next 5, far 4.
        int dir = start % 4 >= 2 ? -3 : -4;                             // rows 0 0 1 2 3 and 4 4 5 6 7: towards two more rooms
        int step = dir == -4 ? 1 : -1;
        Game.key(dir);
        int next = (Integer) Game.get(map, "selectedTile");
        Game.key(dir);                                                  // a room beyond the unvisited neighbour
        int far = (Integer) Game.get(map, "selectedTile");
        assertEquals(start + step, next);
        assertEquals(start + 2 * step, far);
        // Go on the room beyond the unvisited one brings up the refusal in the message box.
        Game.key(Game.LEFT_SOFT);
        Object box = Game.get(w, "mainPanel");
        assertTrue((Boolean) Game.get(box, "active"));
        assertEquals("You cannot go there.", Game.label(Game.get(box, "titleBar")));
        // The refusal's Select returns to the map, still open on "Go 37".
        Game.awaitSoftKey(w, "leftSoftKey", "Select 38");
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Go 37");
        Game.key(Game.RIGHT_SOFT);                                      // Back to the room
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        map = map(w);
        Game.key(dir);
        assertEquals(next, Game.get(map, "selectedTile"));
        int lines = 0;
        for (Object line : (Object[]) Game.get(map, "pathLines")) if (line != null) lines++;
        assertEquals(1, lines);                                         // the route: one stretch of path
        // Selecting the neighbour makes it the map's current state as well.
        assertEquals(next, Game.get(map, "currentState"));
        Game.key(Game.LEFT_SOFT);
        // Polls for up to 10 s for the window to change before the room screen is awaited.
        for (int i = 0; i < 100 && Game.window() == w; i++) Thread.sleep(100);
        w = Game.await("BattleScreen", 20000);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 39");                    // a tip on entering a room
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        assertEquals(next, Game.get(caseBoard, "selectedId"));
        assertEquals("23:00", Game.label(Game.get(Game.get(w, "hudLayer"), "text")));   // one hour's walk
    }
}
