import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 21, and job 22 for an accusation with the wrong room: "Accuse" in a room of case 3 opens the accusation screen
 * on the map with the pickers of the player's room, which answer the first key (the room's name above the suspect and
 * the item picked, each picker's window on its row); the sentence of text 47 asks for confirmation; "Yes" stores
 * the choice in the running case. The reveal crosses out the room and stamps the suspect and the item in turn, in the
 * points' row beside no "Wrong"; the result says which two parts were right, scores 2 (15 points, one short of the
 * next group: no new cases), and the case list comes back.
 */
public class AccusationTest {
    @Test(timeout = 150000)
    public void anAccusationWithTheWrongRoomScoresTwo() throws Exception {
        Game.toCaseThree();
        int[] s = Game.solution();
        // The room stays -1 only until the loop finds a card outside the solution's room.
        int room = -1, suspect = s[1], item = s[2];                  // another room, the right suspect and item
        Object board = Game.get(Game.get(Game.engine(), "caseSession"), "caseBoard");
        // The last card whose room differs from the solution's is kept, so the accused room is
        // always a wrong one.
        for (Object card : (java.util.Vector<?>) Game.get(Game.get(board, "cardStack"), "items")) {
            if ((Integer) Game.get(card, "selected") != s[0]) room = (Integer) Game.get(card, "selected");
        }
        // This is written before the case starts, so the player begins in the wrong room and
        // accuses there.
        Game.set(board, "selectedId", room);                         // the case starts there
        Game.key(Game.LEFT_SOFT);
        Object b = Game.await("BattleScreen", 20000);
        Game.awaitSoftKey(b, "leftSoftKey", "Actions 14");
        Game.key(Game.LEFT_SOFT);                                    // the command bar,
        // -3 is the left key.
        Game.key(-3);                                                // the room's actions (after their tip)
        Game.key(Game.FIRE);
        Game.awaitSoftKey(b, "leftSoftKey", "Select 26");
        Game.key(Game.FIRE);                                         // "Accuse": command 2
        Object w = Game.accuse(suspect, item);                       // (its pickers answer from the first key)
        // The accusation map's cells are indexed by room, so this is the player's room row.
        Object cell = ((Object[]) Game.get(Game.get(w, "accusationMap"), "cells"))[room];
        Object name = Game.get(cell, "message");                     // the room, the suspect and the item shown
        // The picked row and the question are read before Yes, because the screen gives way to the
        // reveal after it.
        String picked = Game.label(name) + ": " + Game.shownRow(Game.get(cell, "leftCounter")) + ", " + Game.shownRow(Game.get(cell, "rightCounter"));
        assertTrue(Game.whole(name));
        String question = Game.label(Game.get(Game.get(w, "mainPanel"), "titleBar"));
        assertEquals("Yes 83", Game.softKey(w, "leftSoftKey"));
        assertEquals("No 88", Game.softKey(w, "rightSoftKey"));
        Game.key(Game.LEFT_SOFT);
        // The stored choice is ordered suspect, room, item. The solution is ordered room, suspect,
        // item.
        assertArrayEquals(new int[] {suspect, room, item}, (int[]) Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "controls"), "values"));
        Object m = Game.await("MissionScene", 20000);
        Object[] names = (Object[]) Game.get(m, "labels");          // the accused suspect, room and item
        assertEquals("You accuse " + Game.label(names[0]) + " of the crime in the " + Game.label(names[1]) + " with the "
                + Game.label(names[2]) + ". Are you sure?", question);
        assertEquals(Game.label(names[1]) + ": " + Game.label(names[0]) + ", " + Game.label(names[2]), picked);
        // This gives the reveal time to cross out and stamp before its frames are read.
        Thread.sleep(16000);
        Object[] own = (Object[]) Game.get(Game.get(m, "data"), "buffer");
        Object[] pictures = (Object[]) Game.get(m, "portraits");
        Object[] stamps = (Object[]) Game.get(m, "slots");
        assertSame(own[16], Game.get(pictures[1], "frame"));                                                // the room crossed out
        assertTrue(own[17] != Game.get(pictures[0], "frame") && own[18] != Game.get(pictures[2], "frame"));
        assertSame(own[15], Game.get(stamps[1], "frame"));                                                  // two stamps
        // Only two parts were right, so the third stamp stays empty.
        assertNull(Game.get(stamps[2], "frame"));
        assertFalse(Game.stampBesideWrong(m));
        Game.result(20000, "You found the culprit and the item, but not the room.", "No new cases this time.");
        int[] stats = (int[]) Game.get(Game.get(Game.engine(), "caseStats"), "counters");
        // 15 points is one short of the 16 the next group needs.
        assertEquals(15, stats[1]);
    }
}
