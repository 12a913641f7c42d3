import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 20 (in part): the clock of case 0 starts at the case's 24 hours, and a talk (here the tutorial's talk
 * with Colonel Grey, his greeting and second line from the case text table) takes 2 hours off it.
 */
public class TimeBudgetTest {
    @Test(timeout = 90000)
    public void talkingCostsHours() throws Exception {
        Object w = Game.toCaseZero();
        Object clock = Game.get(Game.get(w, "hudLayer"), "text");
        Object box = Game.get(w, "mainPanel");
        assertEquals("24:00", Game.label(clock));
        for (int i = 0; i < 50 && !(Boolean) Game.get(box, "active"); i++) Thread.sleep(100);
        Game.key(Game.FIRE);                  // read the tutorial's pop-up
        Game.key(Game.LEFT_SOFT);             // the command bar
        Game.key(-4);                         // right: talk to the suspect in the room
        Thread.sleep(500);
        assertEquals("Good evening. I am Colonel Grey. Ask what you must.", Game.label(Game.get(box, "titleBar")));
        Game.key(Game.FIRE);
        Thread.sleep(500);
        assertEquals("Colonel Grey says: I saw Doctor Brown go into the Kitchen.", Game.label(Game.get(box, "titleBar")));
        Game.key(Game.FIRE);
        Thread.sleep(500);
        assertEquals("22:00", Game.label(clock));
    }
}
