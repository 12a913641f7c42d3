import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 17, questioning (case 3, sessions of two: ActionRule): the suspect met first greets and says a second line
 * (TutorialScene), so does the partner, who then, both having spoken, talks with the first (ConfirmScreen); back
 * with the first, Talk is Question (BattleScreen2): the prompt and the three topics in their shuffled order, an
 * answer under the speaker's name costing two hours, the topic asked taken out, then the farewell and the closing
 * line, which goes into the suspect's notes; the talk goes on in ConfirmScreen and back to the room.
 */
public class QuestioningTest {
    /**
     * Shared with step(). It is reassigned whenever a walk opens a new window.
     */
    static Object w;

    /**
     * Confirms with the left key, then waits for the given soft-key labels.
     */
    static void step(String... keys) throws Exception {
        Game.key(Game.LEFT_SOFT);
        Game.awaitKeys(w, keys);
    }

    static String option(Object panel) throws Exception {
        // Topics sit at children 2, 4 and 6, so turn 1 reads child 4.
        return Game.label(Game.child(Game.get(panel, "root"), 2 + 2 * (Integer) Game.get(panel, "turn")));
    }

    @Test(timeout = 240000)
    public void questionsASuspect() throws Exception {
        w = Game.toCaseByCode();
        int first = -1;
        // The first suspect is the one whose room is the player's. It stays -1 if none is there.
        for (int k = 0; k < 6; k++) if (Game.roomOf(k) == (Integer) Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "caseBoard"), "selectedId")) first = k;
        String[] names = {"Colonel Grey", "Lady Rose", "Doctor Brown", "Miss Lilac", "Reverend Oakes", "Mr. Amber"};
        // first ^ 1 pairs suspects 0–1, 2–3 and 4–5. For example, first 3 has partner 2.
        String name = names[first], partner = names[first ^ 1];
        Game.key(Game.LEFT_SOFT);
        Game.key(-4);                                                     // Talk
        Game.awaitKeys(w, "Select 27");
        assertEquals(name + ": Good evening. I am " + name + ". Ask what you must.", Game.speech(w));
        step("Select 11");                                                // the partner has not spoken yet
        Game.assertWhole(Game.get(Game.get(w, "mainPanel"), "titleBar"));  // "<name> says: I heard ..." whole in the box
        step("Actions 14");

        w = Game.walkTo(w, Game.roomOf(first ^ 1));
        Game.key(Game.LEFT_SOFT);
        Game.key(-4);
        Game.awaitKeys(w, "Select 27");
        step("Select 27");                                                // both have spoken: the talk begins
        step("Select 27");
        assertEquals("ConfirmScreen", Game.get(w, "activeMode").getClass().getName());
        assertEquals(partner + ": I have nothing to add.", Game.speech(w));
        Game.key(Game.LEFT_SOFT);                                         // the partner's turn panel, then the first's reply
        // The first's reply follows the partner's turn panel, so this polls for up to 5 s.
        for (int i = 0; i < 50 && !Game.speech(w).startsWith(name); i++) Thread.sleep(100);
        assertEquals(name + ": Ask the others.", Game.speech(w));
        step("Select 32");
        assertEquals(partner + ": Leave me alone now.", Game.speech(w));
        step("Actions 14");

        w = Game.walkTo(w, Game.roomOf(first));
        Object clock = Game.get(Game.get(w, "hudLayer"), "text");
        String hours = Game.label(clock);
        Game.key(Game.LEFT_SOFT);
        Game.key(-4);                                                     // now Question
        Game.awaitKeys(w, "Select 26");
        Object mode = Game.get(w, "activeMode"), panel = Game.get(w, "statusPanel");
        assertEquals("BattleScreen2", mode.getClass().getName());
        int[] topics = (int[]) Game.get(mode, "slotIds");
        String[] questions = {"Where were you tonight?", "What did you see?", "Whom do you suspect?"};
        assertEquals("What else do you want to know?", Game.label(Game.child(Game.get(panel, "root"), 0)));
        Game.assertWhole(Game.child(Game.child(Game.get(panel, "root"), 0), 4));
        for (int i = 0; i < 3; i++) assertEquals(questions[topics[i]], Game.label(Game.child(Game.get(panel, "root"), 2 + 2 * i)));
        // The third topic leads to the farewell below, so another topic is asked first.
        if (option(panel).equals(questions[2])) Game.key(Game.DOWN);
        String asked = option(panel);
        step("Select 31");                                                // its answer, under the suspect's name
        assertEquals(name + ": " + (asked.equals(questions[0]) ? "I was in my room, reading, the whole evening."
                : "I saw " + names[(first + 1) % 6] + " leave the " + "Kitchen Dining room Study Lounge Conservatory Ballroom".split(" (?=[A-Z])")[first]
                + " in a hurry."), Game.speech(w));
        // Two hours come off, so "23:00" becomes "21:00".
        assertEquals(Integer.parseInt(hours.split(":")[0]) - 2 + ":00", Game.label(clock));
        step("Select 26");                                                // back to the topics: the one asked is out
        // After one topic is asked, the three topic states sum to 2.
        assertEquals(2, Arrays.stream((int[]) Game.get(panel, "states")).sum());
        // At most three steps down reach the third topic.
        for (int i = 0; i < 3 && !option(panel).equals(questions[2]); i++) Game.key(Game.DOWN);
        step("Select 29");
        assertEquals(name + ": That is all. Good night.", Game.speech(w));
        step("Select 9");
        // The closing line names suspect (first + 3) % 6. For example, first 4 names Lady Rose.
        String closing = name + " says that " + names[(first + 3) % 6] + " was nervous all evening.";
        assertEquals(name + ": " + closing, Game.speech(w));
        Game.assertWhole(Game.get(Game.get(w, "mainPanel"), "titleBar"));
        // For example, first 2 gives handle 45.
        int closingHandle = 21 + 12 * first;                              // the closing line's case text, in the notes
        boolean noted = false;
        for (Object list : (java.util.Vector<?>) Game.get(Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "caseNotes"), "items"), "items"))
            noted |= (Integer) Game.get(list, "id") == first && Arrays.stream((int[]) Game.get(list, "items")).anyMatch(h -> h == closingHandle);
        assertTrue(noted);
        step("Select 27");                                                // on to the talk, now led by the suspect
        assertEquals("ConfirmScreen", Game.get(w, "activeMode").getClass().getName());
    }
}
