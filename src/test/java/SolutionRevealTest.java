import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 22 for a right accusation (case 3 at 13 points, its time run out): the reveal shows each verdict beside its
 * picture, above the ticker, checks the suspect, the room and the item in turn on its timer and stamps each, one
 * point each in the points' row, below the whole solution's "Wrong" (not in time); the result says the case is solved
 * and gives 3 points (all right, no time left), which
 * reach the 16 of the third group: it is unlocked, the stars are kept, the statistics count them, and the case
 * list comes back.
 */
public class SolutionRevealTest {
    @Test(timeout = 150000)
    public void aRightAccusationScoresAndUnlocksTheNextGroup() throws Exception {
        Game.toCaseThree();
        int[] s = Game.solution();
        Object session = Game.get(Game.engine(), "caseSession");
        Game.set(Game.get(session, "caseBoard"), "selectedId", s[0]);        // the case starts in the room of the crime
        Game.set(Game.get(session, "timeBudget"), "mode", 2);              // and its time has run out
        Game.key(Game.LEFT_SOFT);
        Game.accuse(s[1], s[2]);
        Game.key(Game.LEFT_SOFT);
        Object m = Game.await("MissionScene", 20000);
        Object[] own = (Object[]) Game.get(Game.get(m, "data"), "buffer");
        Object[] stamps = (Object[]) Game.get(m, "slots");
        Object[] pictures = (Object[]) Game.get(m, "portraits"), verdicts = (Object[]) Game.get(m, "frames");
        int ticker = Game.box(Game.get(Game.get(m, "panel"), "panel"))[1];
        assertTrue(own[3] instanceof byte[]);                                      // the accused suspect's palette
        for (int i = 0; i < 4; i++) {                                              // suspect, room, item, the whole
            int[] p = Game.box(pictures[i % 3]), v = Game.box(verdicts[i]), t = Game.box(stamps[i]);
            assertEquals(i < 3 ? "Correct" : "Wrong", Game.label(verdicts[i]));
            assertTrue(i == 3 || v[0] >= p[2] && v[1] < p[3] && v[3] > p[1]);   // beside its picture
            assertTrue(p[1] >= 0 && p[3] <= ticker && v[3] <= ticker && t[3] <= ticker);   // in view, the stamps too
        }
        assertNull(Game.get(stamps[0], "frame"));
        Thread.sleep(3000);
        assertSame(own[15], Game.get(stamps[0], "frame"));                     // the suspect at 3 s
        assertNull(Game.get(stamps[1], "frame"));
        Thread.sleep(12500);
        assertSame(own[15], Game.get(stamps[1], "frame"));                     // the room at 9.3 s
        assertSame(own[15], Game.get(stamps[2], "frame"));                     // the item at 15.3 s
        Thread.sleep(5500);
        assertNull(Game.get(stamps[3], "frame"));                              // the verdict at 20.3 s: no time left, not perfect
        assertFalse(Game.stampBesideWrong(m));
        Game.result(20000, "Case solved: you found the culprit, the room and the item.", "New cases unlocked: Amateur");
        Object view = Game.get(Game.get(Game.engine(), "caseController"), "view");
        assertEquals(3, ((int[]) Game.get(Game.get(view, "grid"), "values"))[2]);
        int[] locks = (int[]) Game.get(Game.get(view, "bits"), "cells");
        assertArrayEquals(new int[] {0, 0, 0, 1}, new int[] {locks[5], locks[6], locks[7], locks[8]});
        assertEquals(16, ((int[]) Game.get(Game.get(Game.engine(), "caseStats"), "counters"))[1]);
    }
}
