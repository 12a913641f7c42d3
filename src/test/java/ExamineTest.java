import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 15: in case 3 (reached by the cheat code 5500 02), Lady Rose's second line names the room of the deed;
 * there Examine in the command bar (up) steps to the room's object, blinking while unexamined; Select opens its
 * clue, a trace naming the culprit and the item of the case's solution, which goes into the culprit's notes;
 * Select again marks it examined and returns to the room
 * (4 hours off the clock), and the object then reads as examined and stops blinking.
 */
public class ExamineTest {
    /**
     * The lists are in the game's id order. Solution indexes pick names from them.
     */
    static final List<String> SUSPECTS = Arrays.asList("Colonel Grey", "Lady Rose", "Doctor Brown", "Miss Lilac", "Reverend Oakes", "Mr. Amber");
    static final String[] ROOMS = {"Hall", "Library", "Kitchen", "Dining room", "Study", "Lounge", "Conservatory", "Ballroom"};
    static final String[] ITEMS = {"candlestick", "knife", "rope", "revolver", "wrench", "poison", "lead pipe", "axe", "trophy"};

    @Test(timeout = 120000)
    public void opensAClueAndMarksItExamined() throws Exception {
        // Suspect 1 is Lady Rose, so the walk ends in her room.
        Object w = Game.walkTo(Game.toCaseByCode(), Game.roomOf(1));
        Object box = Game.get(w, "mainPanel");
        int[] solution = Game.solution();
        Game.key(Game.LEFT_SOFT);
        // -4 is the right key, which moves the command bar to Talk.
        Game.key(-4);                                                   // Talk: Lady Rose's greeting, her second line
        // "Select 27" is her greeting and "Select 11" her second line. A tip, if shown, is passed
        // first.
        Game.awaitKeys(w, "Select 27");
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Select 11");
        assertEquals("Lady Rose says: I heard a cry from the " + ROOMS[solution[0]] + ".", Game.label(Game.get(box, "titleBar")));
        Game.assertWhole(Game.get(box, "titleBar"));
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Actions 14");
        // The walk goes on to the room of the deed.
        w = Game.walkTo(w, solution[0]);
        box = Game.get(w, "mainPanel");
        Object session = Game.get(Game.engine(), "caseSession");
        Object ticker = Game.get(Game.get(w, "ticker"), "textLabel");
        // The clock is read before examining, so the 4 hours can be checked.
        String hours = Game.label(Game.get(Game.get(w, "hudLayer"), "text"));
        Object blink = Game.get(Game.get(w, "roomView"), "frameView");
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.UP);                                              // the command bar: Examine
        // The tip shows on the first Examine only. The second Examine at the end waits for "Select
        // 16" directly.
        Game.awaitSoftKey(w, "leftSoftKey", "Select 39");                    // the one-time tip
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 16");
        assertEquals("ActionMenu", Game.get(w, "activeMode").getClass().getName());
        String object = Game.label(ticker);
        assertTrue(object, object.endsWith(": not examined yet"));
        assertTrue((Boolean) Game.get(blink, "blink"));
        // The player's room indexes the card stack. The room's first entry is its clue.
        int room = (Integer) Game.get(Game.get(session, "caseBoard"), "selectedId");
        Object entry = ((java.util.Vector<?>) Game.get(Game.get(Game.get(session, "caseBoard"), "cardStack"), "items")).get(room);
        Object clue = ((java.util.Vector<?>) Game.get(Game.get(entry, "entries"), "items")).get(0);
        int handle = (Integer) Game.get(clue, "handle");

        Game.key(Game.LEFT_SOFT);                                       // Select: the clue opens
        Game.awaitSoftKey(w, "leftSoftKey", "Select 17");
        assertTrue((Boolean) Game.get(box, "active"));
        String text = Game.label(Game.get(box, "titleBar"));
        assertEquals("A trace of " + SUSPECTS.get(solution[1]) + ", next to the " + ITEMS[solution[2]] + ".", text);
        for (Object notes : (java.util.Vector<?>) Game.get(Game.get(Game.get(session, "caseNotes"), "items"), "items"))
            if ((Integer) Game.get(notes, "id") == solution[1]) assertEquals(handle, ((int[]) Game.get(notes, "items"))[0]);
        // The clue is flagged only once it has been read, not when it opens.
        assertFalse((Boolean) Game.get(clue, "isFlagged"));

        Game.key(Game.LEFT_SOFT);                                       // read: marked examined, back in the room
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        assertTrue((Boolean) Game.get(clue, "isFlagged"));
        assertEquals("MainMenuScene", Game.get(w, "activeMode").getClass().getName());
        // For example, "20:00" before gives "16:00" after.
        assertEquals(Integer.parseInt(hours.split(":")[0]) - 4 + ":00", Game.label(Game.get(Game.get(w, "hudLayer"), "text")));

        Game.key(Game.LEFT_SOFT);
        Game.key(Game.UP);                                              // Examine again: the object is known
        Game.awaitSoftKey(w, "leftSoftKey", "Select 16");
        // Only the state word of the ticker text changes.
        assertEquals(object.replace("not examined yet", "examined"), Game.label(ticker));
        assertFalse((Boolean) Game.get(blink, "blink"));
    }
}
