import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 10, continue: leaving a running case, by "Stop the case" in the in-game menu (FlaggedPanel, ResultDialog -31)
 * or by ending the MIDlet there (Exit), saves it (record 3: PlayerState's session, here its clock); "Play" on the
 * title then asks (ResultDialog -32): Yes continues the case as it was, No starts it anew.
 */
public class ContinueTest {
    @Test(timeout = 200000)
    public void aStoppedOrEndedCaseIsContinued() throws Exception {
        Object w = Game.toCaseZero();
        // The test waits up to 5 s for the case's first message, which FIRE then closes.
        for (int i = 0; i < 50 && !(Boolean) Game.get(Game.get(w, "mainPanel"), "active"); i++) Thread.sleep(100);
        Game.key(Game.FIRE);
        Object clock = Game.get(Game.get(Game.engine(), "caseSession"), "timeBudget");
        // A fresh case has 24 hours.
        assertEquals(24, Game.get(clock, "count"));
        // 24 - 17 = 7 hours spent.
        clock.getClass().getField("count").set(clock, 17);         // as if 7 hours had been spent

        Game.key(Game.RIGHT_SOFT);                                  // Menu
        Object m = Game.await("FlaggedPanel", 5000);
        assertEquals(Arrays.asList("Back to the case 4", "Options -15", "Help -26", "Stop the case -31", "Exit -30"), Game.menu(m));
        // The fourth row, index 3, is "Stop the case".
        Object d = Game.choose(3, "ResultDialog");
        assertEquals("Do you want to stop this case?", Game.label(Game.get(Game.get(d, "messageBox"), "titleBar")));
        Game.key(Game.FIRE);
        Game.await("Level", 5000);
        continueTheCase();

        Game.key(Game.RIGHT_SOFT);
        Game.await("FlaggedPanel", 5000);
        // The fifth row is Exit.
        Game.choose(4, "ResultDialog");                             // Exit: the MIDlet ends
        Game.key(Game.FIRE);
        // This gives the MIDlet time to end before it is started again on the same record store.
        Thread.sleep(1000);
        Game.restart();
        continueTheCase();

        Game.stopCase();
        Game.key(Game.FIRE);
        Game.await("ResultDialog", 5000);
        // -4 is the right key: it moves from Yes to No.
        Game.key(-4);                                               // right
        Game.key(Game.FIRE);                                        // No: case 0 anew, from its briefing
        Game.await("OptionsScreen", 20000);
        Game.key(Game.LEFT_SOFT);
        Game.await("BattleScreen", 20000);
        // Starting anew resets the clock to 24.
        assertEquals(24, Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "timeBudget"), "count"));
    }

    /** Play on the title: the question, Yes, and the case goes on with 17 hours left. */
    private static void continueTheCase() throws Exception {
        Game.key(Game.FIRE);
        Object d = Game.await("ResultDialog", 5000);
        assertEquals("Do you want to continue the case you started?", Game.label(Game.get(Game.get(d, "messageBox"), "titleBar")));
        assertEquals(Arrays.asList("Yes -65", "No -63"), Game.menu(d));
        Game.key(Game.FIRE);
        Object w = Game.await("BattleScreen", 20000);
        assertEquals(17, Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "timeBudget"), "count"));
        // The clock shows whole hours as "hh:00".
        assertEquals("17:00", Game.label(Game.get(Game.get(w, "hudLayer"), "text")));
    }
}
