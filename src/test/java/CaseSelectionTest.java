import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 12: the case list from the title menu shows the 12 cases, the two open ones by name and the locked ones
 * marked; choosing a locked case is refused with the points its group needs; and with no stars yet
 * (a first play) the StateController has already chosen case 0.
 */
public class CaseSelectionTest {
    @Test(timeout = 90000)
    public void listsTheCasesAndRefusesALockedOne() throws Exception {
        Game.toTitle();
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Object w = Game.await("SlotMenuScreen", 10000);
        assertEquals(Arrays.asList("Case 1 41", "Case 2 42", "Locked 1 55", "Locked 2 55", "Locked 3 55", "Locked 4 55",
                "Locked 5 55", "Locked 6 55", "Locked 7 55", "Locked 8 55", "Locked 9 55", "Locked 10 55"), Game.menu(w));
        Object flow = Game.get(Game.engine(), "saves");       // StateController: with no stars yet, case 0 is chosen
        assertEquals(2, Game.get(flow, "state"));
        assertEquals(0, Game.get(Game.get(flow, "scene"), "kind"));
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Object box = Game.get(w, "slotPanel");
        assertTrue((Boolean) Game.get(box, "active"));
        assertEquals("This group of cases opens at 8 points.", Game.label(Game.get(box, "titleBar")));

    }
}
