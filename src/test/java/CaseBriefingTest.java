import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 13: "Play" on a first start loads case 0 while MenuScreen shows (ChunkDecoder builds its board and map),
 * then OptionsScreen shows the case's briefing; its key starts the case.
 */
public class CaseBriefingTest {
    @Test(timeout = 90000)
    public void loadsCaseZeroAndShowsItsBriefing() throws Exception {
        Game.toTitle();
        // On the title, FIRE on the first row is Play.
        Game.key(Game.FIRE);
        Object w = Game.await("OptionsScreen", 20000);
        Object board = Game.get(Game.get(Game.engine(), "caseSession"), "caseBoard");
        // Eight cards, one per room.
        assertEquals(8, ((java.util.Vector<?>) Game.get(Game.get(board, "cardStack"), "items")).size());
        assertEquals(0, Game.get(Game.get(board, "roomMap"), "startNode"));     // the start cell is in the Hall
        assertTrue(Game.label(Game.get(Game.get(w, "messageBox"), "titleBar")).startsWith("Tutorial 1, The first case."));
        assertEquals("Start 4", Game.softKey(w, "leftSoftKey"));
        Game.key(Game.LEFT_SOFT);
        // State 4 means the case is running.
        assertEquals(4, Game.get(Game.get(Game.engine(), "caseController"), "state"));   // the case runs (StateController)
    }
}
