import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 12: with no stars yet (a first play) the case list goes straight to case 0 (StateController); once cases
 * 0 and 1 (the tutorials) have their stars (the cheat 5500 02), it shows the 12 cases one under another, the
 * open ones by name with their stars, the locked ones as "Locked" and the number SlotMenuScreen gives (case - 1),
 * the selected row marked by the arrow and moving with the keys; choosing a locked case is refused with the
 * points its group needs.
 */
public class CaseSelectionTest {
    @Test(timeout = 120000)
    public void listsTheCasesAndRefusesALockedOne() throws Exception {
        Game.toTitle();
        Game.key(Game.DOWN);
        // The second title row leads to the case list. With no stars yet, it goes straight to case
        // 0's briefing.
        Game.key(Game.FIRE);
        Game.await("OptionsScreen", 20000);                            // case 0's briefing
        // The list view's current case is still 0.
        assertEquals(0, Game.get(Game.get(Game.get(Game.engine(), "caseController"), "view"), "current"));

        Game.key(Game.LEFT_SOFT);
        Object b = Game.await("BattleScreen", 20000);
        // The case's first message is closed, then the case is stopped, so the code is typed on
        // the title menu.
        Game.popUp(b);
        Game.key(Game.FIRE);
        Game.stopCase();
        // 9-8-7-6 opens the code input, and 5500 02 is the code.
        for (char c : "9876550002".toCharArray()) Game.key(c);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Object w = Game.await("SlotMenuScreen", 10000);
        // The arrow starts on the first case without stars. The case rows have values 41 to 45,
        // and every locked row has 55.
        assertEquals(Arrays.asList("Tutorial 1 41 4", "Tutorial 2 42 4", "> Case 1 43 0", "Case 2 44 0", "Case 3 45 0", "Locked 4 55 0",
                "Locked 5 55 0", "Locked 6 55 0", "Locked 7 55 0", "Locked 8 55 0", "Locked 9 55 0", "Locked 10 55 0"), rows(w));
        Game.key(Game.DOWN);
        assertEquals(Arrays.asList("Case 1 43 0", "> Case 2 44 0"), rows(w).subList(2, 4));
        // From Case 2, two more rows reach Locked 4.
        for (int i = 0; i < 2; i++) Game.key(Game.DOWN);               // on to the first locked one
        Game.key(Game.FIRE);
        Object box = Game.get(w, "messageBox");
        assertTrue((Boolean) Game.get(box, "active"));
        assertEquals("This group of cases opens at 16 points.", Game.label(Game.get(box, "titleBar")));
        Game.assertWhole(Game.get(box, "titleBar"));
    }

    /** The case rows as "[> if marked] name value stars", checking that they lie one under another inside the list
     *  and that each name is whole inside its box; the marker (child 2) is marked when it shows the whole arrow. */
    static List<String> rows(Object w) throws Exception {
        Object list = Game.get(w, "list");
        List<String> rows = new ArrayList<>();
        int bottom = 0;
        for (Object r : (Object[]) Game.get(list, "items")) {
            short top = (Short) Game.get(r, "top"), width = (Short) Game.get(r, "width");
            // A row that starts above the previous row's bottom overlaps it and fails.
            assertTrue("row " + rows.size() + " at " + top, top >= bottom);
            bottom = top + (Short) Game.get(r, "height");
            Object name = Game.child(r, 3), marker = Game.child(r, 2);
            assertTrue(Game.whole(name) && (Short) Game.get(name, "left") + (Short) Game.get(name, "width") <= width);
            short[] frames = (short[]) Game.get(Game.get(marker, "tileSet"), "coords");
            int stars = 0;
            for (Object s = Game.get(Game.child(r, 4), "head"); s != null; s = Game.get(s, "nextSibling")) if ((Boolean) Game.get(s, "visible")) stars++;
            // The marker's coords hold 8 shorts per tile. The tile is taken as the arrow when the
            // third of them is 8.
            rows.add((frames[8 * (Integer) Game.get(marker, "tileIndex") + 2] == 8 ? "> " : "") + Game.label(name) + " " + Game.get(r, "value") + " " + stars);
        }
        // The last row must end inside the list's height.
        assertTrue(bottom <= (Short) Game.get(list, "height"));
        return rows;
    }
}
