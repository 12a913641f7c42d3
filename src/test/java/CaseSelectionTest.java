import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 12: with no stars yet (a first play) the case list goes straight to case 0 (StateController); once cases
 * 1 and 2 have their stars (the cheat 5500 02), it shows the 12 cases, the open ones by name and the locked
 * ones marked, and choosing a locked case is refused with the points its group needs.
 */
public class CaseSelectionTest {
    @Test(timeout = 120000)
    public void listsTheCasesAndRefusesALockedOne() throws Exception {
        Game.toTitle();
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.await("OptionsScreen", 20000);                            // case 0's briefing
        assertEquals(0, Game.get(Game.get(Game.get(Game.engine(), "saves"), "view"), "current"));

        Game.key(Game.LEFT_SOFT);
        Object b = Game.await("BattleScreen", 20000);
        Game.popUp(b);
        Game.key(Game.FIRE);
        Game.stopCase();
        for (char c : "9876550002".toCharArray()) Game.key(c);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Object w = Game.await("SlotMenuScreen", 10000);
        assertEquals(Arrays.asList("Case 1 41", "Case 2 42", "Case 3 43", "Case 4 44", "Case 5 45", "Locked 4 55", "Locked 5 55",
                "Locked 6 55", "Locked 7 55", "Locked 8 55", "Locked 9 55", "Locked 10 55"), Game.menu(w));
        for (int i = 0; i < 3; i++) Game.key(Game.DOWN);               // from case 3 to the first locked one
        Game.key(Game.FIRE);
        Object box = Game.get(w, "slotPanel");
        assertTrue((Boolean) Game.get(box, "active"));
        assertEquals("This group of cases opens at 16 points.", Game.label(Game.get(box, "titleBar")));
        Game.assertWhole(Game.get(box, "titleBar"));
    }
}
