import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 23, the tutorial of case 0 (StepTable through MessageLoop): each step shows its text in a pop-up and the
 * ticker and enables only the command it teaches (the command bar's items 1 room menu, 3 talk, 5 map, 7 examine);
 * talking to Colonel Grey, as step 0 asks, brings step 1. The script's state is saved with the case: stopped
 * to the title and continued, the case goes on at step 1 (its log line, its ticker, only its command).
 */
public class TutorialTest {
    @Test(timeout = 150000)
    public void stepsTeachOneCommandEachAndAreSaved() throws Exception {
        Game.toTitle();
        Game.key(Game.FIRE);
        Game.await("OptionsScreen", 20000);
        Game.key(Game.LEFT_SOFT);
        Object w = Game.await("BattleScreen", 20000);
        assertEquals("Your first case. Colonel Grey is here in the Hall. Press Actions, then right: Talk, and hear him out.", Game.popUp(w));
        assertEquals("Talk to Colonel Grey.", Game.ticker(w));
        Game.key(Game.FIRE);
        Game.key(Game.LEFT_SOFT);
        assertEquals("talk", enabled(w));
        Game.key(-4);                                               // right: talk
        Game.key(Game.FIRE);
        Game.key(Game.FIRE);                                        // his answer read: farewell
        assertEquals("Well done. Each room has its menu. Press Actions, then up, to open it.", Game.popUp(w));
        assertEquals("Open the room's menu.", Game.ticker(w));
        Game.key(Game.FIRE);
        Game.key(Game.LEFT_SOFT);
        assertEquals("room menu", enabled(w));

        Game.key(Game.RIGHT_SOFT);                                  // Menu
        Game.await("FlaggedPanel", 5000);
        Game.choose(3, "ResultDialog");                             // stop the case
        Game.key(Game.FIRE);
        Game.await("Level", 5000);
        Game.key(Game.FIRE);
        Game.await("ResultDialog", 5000);
        Game.key(Game.FIRE);                                        // continue it
        w = Game.await("BattleScreen", 20000);
        Object script = Game.get(Game.get(Game.engine(), "rng"), "script");
        assertEquals(2, Game.get(script, "counter"));               // step 1 read, its action awaited
        assertEquals("Open the room's menu.", Game.ticker(w));
        assertEquals("Colonel Grey left.", Game.popUp(w));               // the event log, kept with the case
        Game.key(Game.FIRE);
        Game.awaitSoftKey(w, "effect", "Actions 14");
        Game.key(Game.LEFT_SOFT);
        assertEquals("room menu", enabled(w));
    }



    /** The commands of the open command bar that are enabled. */
    private static String enabled(Object w) throws Exception {
        Object[] items = (Object[]) Game.get(Game.get(Game.get(Game.get(w, "commandPanel"), "resourceLoader"), "entity"), "buffer");
        String[] names = {null, "room menu", null, "talk", null, "map", null, "examine"};
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < 8; i += 2)
            if ((Boolean) Game.get(items[i], "enabled")) b.append(b.length() > 0 ? ", " : "").append(names[i]);
        return b.toString();
    }
}
