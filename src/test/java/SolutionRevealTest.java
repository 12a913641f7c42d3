import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

/**
 * Job 22: a right accusation of case 3 (the save: 4 stars for cases 1, 2 and 4, the second group open) is revealed
 * element by element (a stamp for each, then the verdict), scores 4 points, keeps the best stars, unlocks the
 * third group (16 points), updates the statistics and goes back to the case list.
 */
public class SolutionRevealTest {
    @Test(timeout = 150000)
    public void aRightAccusationScoresAndUnlocksTheNextGroup() throws Exception {
        Game.toTitle();
        Object view = Game.get(Game.get(Game.engine(), "saves"), "view");      // ChoiceTable
        int[] stars = (int[]) Game.get(Game.get(view, "grid"), "values");
        int[] locks = (int[]) Game.get(Game.get(view, "bits"), "cells");
        stars[0] = stars[1] = stars[3] = 4;
        locks[2] = locks[3] = locks[4] = 0;
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.await("SlotMenuScreen", 10000);
        Game.key(Game.FIRE);                                          // the first case without stars: case 3
        Game.await("OptionsScreen", 20000);
        int[] s = Game.solution();
        Object session = Game.get(Game.engine(), "rng");
        Game.set(Game.get(session, "controls"), "values", new int[] {s[1], s[0], s[2]});   // suspect, room, item
        Game.set(Game.get(Game.engine(), "saves"), "state", 5);     // as the confirmed accusation (StateController 10)
        Game.key(Game.LEFT_SOFT);
        Object w = Game.await("MissionScene", 20000);
        Object[] names = (Object[]) Game.get(w, "labels");
        System.out.println("NAMES " + Game.label(names[0]) + "|" + Game.label(names[1]) + "|" + Game.label(names[2]) + " " + java.util.Arrays.toString(s));
        Thread.sleep(3500);
        Object[] stamps = (Object[]) Game.get(w, "slots");
        assertNotNull(Game.get(stamps[0], "frame"));                 // the suspect: right, stamped
        Thread.sleep(23000);
        Object r = Game.await("PartyScreen2", 10000);
        assertEquals("A perfect solution!", Game.label(Game.get(Game.get(r, "list"), "titleBar")));
        Game.key(Game.LEFT_SOFT);
        assertEquals("New cases unlocked: Amateur", Game.label(Game.get(Game.get(r, "list"), "titleBar")));
        Game.key(Game.LEFT_SOFT);
        Game.await("SlotMenuScreen", 20000);
        view = Game.get(Game.get(Game.engine(), "saves"), "view");
        stars = (int[]) Game.get(Game.get(view, "grid"), "values");
        locks = (int[]) Game.get(Game.get(view, "bits"), "cells");
        assertEquals(4, stars[2]);
        assertEquals(0, locks[5] + locks[6] + locks[7]);
        int[] stats = (int[]) Game.get(Game.get(Game.engine(), "actions"), "counters");
        assertEquals(16, stats[1]);
    }
}
