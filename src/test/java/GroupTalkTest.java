import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 17, a group talk (case 4 = case index 3, variant 0: two groups of three, TurnRule): once each member has
 * greeted and said a second line (TutorialScene), the last one met leads a talk of the three (ConfirmScreen):
 * the opening with the other two's names for the markers 182/183, a reply of each under their names, the closing
 * line; then the event log tells that the two talked, and they are to be questioned next.
 */
public class GroupTalkTest {
    /**
     * Reassigned after each walkTo, as walking gives another screen. talk and awaitBox read it, so
     * the tests of this class share it.
     */
    static Object w;

    /**
     * keys is the soft key label expected once the second line is chosen. It differs when the
     * group talk begins.
     */
    static void talk(String... keys) throws Exception {
        Game.key(Game.LEFT_SOFT);
        Game.key(-4);                                                     // the command bar: Talk
        Game.awaitKeys(w, "Select 27");
        Game.key(Game.LEFT_SOFT);                                         // the second line
        Game.awaitKeys(w, keys);
    }

    static void awaitBox(String text) throws Exception {
        // Polls at most 50 times at 100 ms, so 5 s, then asserts, so that a timeout reports the
        // text actually shown.
        for (int i = 0; i < 50 && !Game.speech(w).equals(text); i++) Thread.sleep(100);
        assertEquals(text, Game.speech(w));
        Game.assertWhole(Game.get(Game.get(w, "mainPanel"), "titleBar"));
    }

    @Test(timeout = 300000)
    public void threeSuspectsTalk() throws Exception {
        Game.toTitle();
        for (char c : "9876550003".toCharArray()) Game.key(c);           // the cheat: cases 1-3 done, case 4 next
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);
        Game.await("SlotMenuScreen", 10000);
        Game.key(Game.FIRE);
        Game.await("OptionsScreen", 20000);
        Game.key(Game.LEFT_SOFT);
        w = Game.await("BattleScreen", 20000);
        Game.awaitKeys(w, "Actions 14");
        Object caseBoard = Game.get(Game.get(Game.engine(), "caseSession"), "caseBoard");
        int first = -1;
        for (int k = 0; k < 6; k++) if (Game.roomOf(k) == (Integer) Game.get(caseBoard, "selectedId")) first = k;
        // Members 0 to 2 and 3 to 5 form the groups, and the indices of a group add up to 3 * base
        // + 3. For first = 4: base = 3, second = 5, last = 12 - 4 - 5 = 3.
        int base = first / 3 * 3, second = first % 3 == 2 ? base + 1 : base + 2, last = 3 * base + 3 - first - second;   // not member 2
        String[] names = {"Colonel Grey", "Lady Rose", "Doctor Brown", "Miss Lilac", "Reverend Oakes", "Mr. Amber"};
        int a = Math.min(first, second), b = Math.max(first, second);      // the two besides the leader, in group order

        talk("Select 11");                                                // the others have not spoken yet
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Actions 14");
        w = Game.walkTo(w, Game.roomOf(second));
        talk("Select 11");
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Actions 14");
        w = Game.walkTo(w, Game.roomOf(last));
        talk("Select 27");                                                // all have spoken: the group talk begins
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Select 27");
        // Compared by name, as the game's classes live in the MIDlet class loader.
        assertEquals("ConfirmScreen", Game.get(w, "activeMode").getClass().getName());
        assertEquals(names[last] + ": Let us sit down together, " + names[a] + " and " + names[b] + ". Who saw what tonight?", Game.speech(w));
        Game.key(Game.LEFT_SOFT);
        awaitBox(names[a] + ": I saw " + names[b] + " on the stairs after dinner.");
        Game.key(Game.LEFT_SOFT);
        awaitBox(names[b] + ": And I heard " + names[a] + " in the corridor.");
        Game.key(Game.LEFT_SOFT);
        awaitBox(names[last] + ": So each of us saw someone. That is all we know.");
        Game.awaitKeys(w, "Select 32");
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Actions 14");
        boolean logged = false;                                           // the event log: "<a> and <b> talked"
        // Null slots of the queue are skipped, and only the first three values are compared.
        for (Object e : (Object[]) Game.get(Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "eventLog"), "queue"), "items"))
            logged |= e != null && Arrays.equals(new int[] {4, a, b}, Arrays.copyOf((int[]) Game.get(e, "values"), 3));
        assertTrue(logged);
        for (Object sel : (java.util.Vector<?>) Game.get(Game.get(caseBoard, "slotList"), "items")) {
            Object s = Game.get(sel, "state");
            int id = (Integer) Game.get(s, "selected");
            if (id == a || id == b) assertEquals(2, Game.get(s, "mode"));    // to be questioned next
        }
        Game.key('2');                                                    // the notes: the replies under their speakers
        Object tab = Game.await("BattleScreen3", 20000);
        if ((Boolean) Game.get(Game.get(tab, "mainPanel"), "active")) Game.key(Game.LEFT_SOFT);
        // Pages back from 6 down to a. No page may show ¶ or ·, and the page reached at a must
        // hold a's reply.
        for (int k = 6; k >= a; k--, Game.key(-3)) {
            String notes = "";
            // At least one row is read, even when count is 0.
            for (Object row : Arrays.copyOf((Object[]) Game.get(tab, "slots"), Math.max(1, (Integer) Game.get(tab, "count")))) notes += Game.label(row) + "|";
            assertTrue(notes, !notes.matches(".*[\u00B6\u00B7].*") && (k != a || notes.contains("I saw " + names[b] + " on the stairs after dinner.|")));
        }
        Game.key(Game.RIGHT_SOFT);
        w = Game.walkTo(Game.await("BattleScreen", 20000), Game.roomOf(b));   // b questioned: his own answer (HudSlot 1)
        Game.key(Game.LEFT_SOFT);
        Game.key(-4);
        Game.awaitKeys(w, "Select 26");
        // At most three steps down. If the question is not reached, the answer check below fails.
        for (int i = 0; i < 3 && !QuestioningTest.option(Game.get(w, "statusPanel")).equals("What did you see?"); i++) Game.key(Game.DOWN);
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, "Select 31");
        assertEquals(names[b] + ": I saw " + names[a] + " leave the Dining room in a hurry.", Game.speech(w));
    }
}
