import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 19: the three side tabs of the investigation screen, in case 3 (no tutorial; reached by the cheat code), after
 * examining the first room's object, whose clue goes into the notes. Tab 0 (key 1), the deduction board: each room
 * in its own place with its name within it; the arrows move between the rooms, the left key (Edit) edits the room's
 * guesses (down cycles the suspects, right switches to the items; each picker's window shows the row chosen),
 * "Select" stores them in the running case and shows them in the room above its name, "Close" drops them. Tab 2
 * (key 3), the checklist: fire crosses
 * out the chosen row, with its flag and its line in the ticker; the board then dims the room crossed out (the last
 * row, the Ballroom). Tab 1 (key 2), the notes: the general notes first, left goes to the suspects of the case, and
 * the one the clue names shows it; back returns to the room.
 */
public class NotebookTest {
    /**
     * Raw key codes of the left and right arrows.
     */
    static final int LEFT = -3, RIGHT = -4;
    /**
     * The order gives each suspect's row in the notes list; row 6 is the general notes.
     */
    static final java.util.List<String> SUSPECTS = Arrays.asList("Colonel Grey", "Lady Rose", "Doctor Brown", "Miss Lilac", "Reverend Oakes", "Mr. Amber");

    /** The guesses of the running case for a room: suspect/item (PlayerState.getSlotX/getSlotY). */
    static String guess(Object session, int room) throws Exception {
        // Finds the card stored for the room and returns "suspect/item". Returns null when no
        // guess was stored for it.
        for (Object card : (java.util.Vector<?>) Game.get(Game.get(Game.get(session, "caseBoard"), "cardStack"), "items")) {
            if ((Integer) Game.get(card, "selected") == room) {
                Object g = Game.get(card, "secondary");
                return Game.get(g, "high") + "/" + Game.get(g, "low");
            }
        }
        return null;
    }

    @Test(timeout = 150000)
    public void boardChecklistAndNotes() throws Exception {
        Object w = Game.toCaseByCode();
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.UP);                                              // examine the room's object: its clue is noted
        // Three boxes follow in turn: the tip (39), then 16, then 17, whose text is the clue.
        Game.awaitSoftKey(w, "leftSoftKey", "Select 39");                    // the one-time tip
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 16");
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 17");
        String clue = Game.label(Game.get(Game.get(w, "mainPanel"), "titleBar"));
        int named = 6;                                                  // the row of the general notes
        // Without a suspect's name the clue stays with the general notes. If several are named,
        // the last in the list wins.
        for (int k = 0; k < SUSPECTS.size(); k++) if (clue.contains(SUSPECTS.get(k))) named = k;
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        Object session = Game.get(Game.engine(), "caseSession");

        Game.key('1');
        Object tab = Game.await("GameScreen2", 20000);
        Object board = Game.get(tab, "board");
        assertEquals("Choose a room with the arrow keys, then put a suspect and an item in it.", Game.ticker(tab));
        assertEquals("Edit 80", Game.softKey(tab, "leftSoftKey"));
        assertEquals("Back -60", Game.softKey(tab, "rightSoftKey"));
        java.util.Set<String> places = new java.util.HashSet<>();
        for (Object cell : java.util.Arrays.copyOf((Object[]) Game.get(board, "cells"), 8)) {   // each room: its name
            Object name = Game.get(cell, "confirmLabel"), bar = Game.get(cell, "menu");     // on its bar, in the room
            // The name's first line must fit within its bar's width. The label text serves as the
            // failure message.
            assertTrue(Game.label(name), ((short[]) Game.get(name, "widths"))[0] <= (Short) Game.get(bar, "width"));
            places.add(Arrays.toString(Game.box(bar)));
        }
        // Eight distinct bar boxes mean no two rooms are drawn in the same place.
        assertEquals(8, places.size());
        int start = (Integer) Game.get(board, "selectedTile");      // the room the player is in
        assertEquals(Game.get(Game.get(session, "caseBoard"), "selectedId"), start);
        Object hint = ((Object[]) Game.get(board, "cells"))[start];      // under it, as it was visited: its hint
        assertTrue((Boolean) Game.get(Game.get(hint, "hintFrame"), "visible") && Game.whole(Game.get(hint, "statusLabel")));
        assertEquals("Already visited.", Game.label(Game.get(hint, "statusLabel")));
        // Tries down, then right, then left, pressing each only while the selection has not yet
        // moved.
        for (int k : new int[] {Game.DOWN, RIGHT, LEFT}) if (start == (Integer) Game.get(board, "selectedTile")) Game.key(k);
        int room = (Integer) Game.get(board, "selectedTile");      // a neighbouring room of the lower row
        // Rooms 4 and up form the lower row.
        assertTrue(room != start && room >= 4);
        Game.key(Game.LEFT_SOFT);
        assertTrue((Boolean) Game.get(board, "active"));
        assertEquals("No suspect in this room yet. Up and down choose one.", Game.ticker(tab));
        assertEquals("Select 81", Game.softKey(tab, "leftSoftKey"));
        assertEquals("Close 82", Game.softKey(tab, "rightSoftKey"));
        Game.key(Game.DOWN);
        assertEquals("Suspect: Colonel Grey. Up and down change it, right goes on to the item.", Game.ticker(tab));
        Object cell = ((Object[]) Game.get(board, "cells"))[room];
        // After the first down the suspect picker shows its first suspect.
        assertEquals("Colonel Grey", Game.shownRow(Game.get(cell, "leftCounter")));
        int tickerTop = Game.box(Game.get(Game.get(tab, "ticker"), "panel"))[1];
        assertTrue(Game.box(Game.get(cell, "header"))[3] <= tickerTop);     // the picker above the ticker
        Game.key(RIGHT);
        Game.key(Game.DOWN);
        assertEquals("Item: candlestick. Up and down change it, left goes back to the suspect.", Game.ticker(tab));
        assertEquals("candlestick", Game.shownRow(Game.get(cell, "rightCounter")));
        Game.key(Game.LEFT_SOFT);
        assertFalse((Boolean) Game.get(board, "active"));
        // Select stores suspect 0 and item 0 for the room.
        assertEquals("0/0", guess(session, room));
        for (String slot : new String[] {"leftSlot", "centerSlot"}) {             // in the room, above its name
            Object icon = Game.get(cell, slot);
            assertTrue((Boolean) Game.get(icon, "visible") && Game.box(icon)[3] <= Game.box(Game.get(cell, "menu"))[1]);
        }
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.DOWN);
        assertEquals("Suspect: Lady Rose. Up and down change it, right goes on to the item.", Game.ticker(tab));
        // Close drops the new choice, so the stored guess stays 0/0.
        Game.key(Game.RIGHT_SOFT);
        assertEquals("0/0", guess(session, room));

        Game.key('3');
        tab = Game.await("ItemMenuScreen", 20000);
        assertEquals("Colonel Grey is still a suspect.", Game.ticker(tab));
        Object mark = Game.child(((Object[]) Game.get(Game.get(tab, "boxes"), "items"))[0], 2);
        // tileIndex 2 is an open mark, 3 a crossed-out one.
        assertEquals(2, Game.get(mark, "tileIndex"));                   // open, on the chosen row
        Game.key(Game.FIRE);
        assertEquals("Colonel Grey is crossed out.", Game.ticker(tab));
        assertEquals(3, Game.get(mark, "tileIndex"));                   // crossed out
        // Crossing out clears the suspect's flag.
        assertFalse(((boolean[]) Game.get(Game.get(session, "suspectChecks"), "flags"))[0]);
        // Twenty-two steps down go from row 0 to row 22, the last, the Ballroom.
        for (int i = 0; i < 22; i++) Game.key(Game.DOWN);
        assertEquals("The crime may have happened in the Ballroom.", Game.ticker(tab));
        Object row = ((Object[]) Game.get(Game.get(tab, "boxes"), "items"))[22];
        int[] f = Game.box(Game.child(((Object[]) Game.get(Game.get(tab, "data"), "buffer"))[4], 2)), n = Game.box(Game.child(row, 1));
        // The frame must contain the name, and its height of 20 keeps it around the one row.
        assertTrue(f[0] <= n[0] && n[2] <= f[2] && f[1] <= n[1] && n[3] <= f[3] && f[3] - f[1] == 20);   // framed, alone
        assertTrue(Game.box(row)[3] <= tickerTop);                      // the last row whole above the ticker
        Game.key(Game.FIRE);
        assertEquals("The Ballroom is crossed out.", Game.ticker(tab));
        // Only room 7, the Ballroom, is cleared among the first eight flags.
        assertEquals("[true, true, true, true, true, true, true, false]",
                Arrays.toString(Arrays.copyOf((boolean[]) Game.get(Game.get(session, "roomChecks"), "flags"), 8)));

        Game.key('1');
        tab = Game.await("GameScreen2", 20000);
        board = Game.get(tab, "board");
        Object grid = Game.get(board, "grid");
        int[] cells = (int[]) Game.get(grid, "cells");
        int stride = (Integer) Game.get(grid, "stride");
        Object[] tiles = (Object[]) Game.get(board, "tiles");
        for (int k = 0; k < tiles.length; k++) {
            // The first int of each cell is room + 1, so empty cells give -1.
            int r = cells[stride * k] - 1;
            if (tiles[k] != null && r == 7) assertSame(Game.get(board, "dimPaint"), Game.get(tiles[k], "frame"));
            // Tiles of other rooms use the normal paint unless they carry the selection frame.
            if (tiles[k] != null && r >= 0 && r != 7 && Game.get(tiles[k], "frame") != Game.get(board, "framePaint"))
                assertSame(Game.get(board, "normalPaint"), Game.get(tiles[k], "frame"));
        }

        Game.key('2');
        tab = Game.await("BattleScreen3", 20000);
        Object box = Game.get(tab, "mainPanel");
        // The notes tip may already be spent, so it is dismissed only when showing.
        if ((Boolean) Game.get(box, "active")) Game.key(Game.LEFT_SOFT);       // the one-time tip about the notes
        Object list = Game.get(tab, "menu");
        // The notes open on row 6, the general notes.
        assertEquals(6, Game.get(list, "selectedIndex"));
        for (Object t : Arrays.copyOf((Object[]) Game.get(list, "items"), 7))       // the tabs: names whole, left of the side tabs
            assertTrue(Game.label(Game.child(t, 1)), Game.whole(Game.child(t, 1)) && Game.box(t)[2] <= 220);
        assertEquals("General notes, newest first.", Game.ticker(tab));
        if (named != 6) {
            assertEquals("No general notes yet.", Game.label(((Object[]) Game.get(tab, "slots"))[0]));
            // Steps left from row 6 to the named suspect's row. For example, named 2 needs 4
            // presses.
            for (int k = 6; k > named; k--) Game.key(LEFT);
            assertEquals(named, Game.get(list, "selectedIndex"));
            assertEquals("Notes about " + SUSPECTS.get(named) + ", newest first. Left and right choose another suspect.", Game.ticker(tab));
        }
        // The clue is the only note in the list shown.
        assertEquals(1, Game.get(tab, "count"));
        assertEquals(clue, Game.label(((Object[]) Game.get(tab, "slots"))[0]));
        Game.key(Game.RIGHT_SOFT);
        Game.await("BattleScreen", 20000);
    }
}
