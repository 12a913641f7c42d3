import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 23, the tutorial of case 0 (StepTable through MessageLoop): each step shows its text in a pop-up and the
 * ticker and enables only the command it teaches (the command bar's items 1 examine, 3 talk, 5 map, 7 room menu);
 * the next step comes when the player has done it: talked (step 0 and 3), examined the clock (1 and 4), gone to
 * the Library (2), opened the room's menu (5); the last one frees the room's menu for the accusation (no notebook
 * in this case: Colonel Grey's and Lady Rose's lines and the menu's hint name what to accuse), whose right answer (Doctor Brown in the Kitchen with the rope) ends the case with the tutorial's
 * result texts. The script's state is saved with the case: stopped to the title and continued, the case goes on
 * at step 1 (its log line, its ticker, only its command).
 */
public class TutorialTest {
    @Test(timeout = 210000)
    public void stepsTeachOneCommandEachAndAreSaved() throws Exception {
        Object w = Game.toCaseZero();
        assertEquals("Talk to Colonel Grey.", Game.ticker(w));
        assertEquals("talk", step(w, "Your first case. Colonel Grey is here in the Hall. Press Actions, then right: Talk, and hear him out."));
        Game.key(-4);                                               // right: talk
        Game.key(Game.FIRE);
        assertEquals("Colonel Grey: Colonel Grey says: I saw Doctor Brown go into the Kitchen.", Game.speech(w));
        Game.key(Game.FIRE);                                        // his answer read: farewell
        assertEquals("Examine the clock.", Game.ticker(w));
        assertEquals("examine", step(w, "Well done. Now look around: Actions, then up, lets you examine the objects. Examine the clock."));

        Game.stopCase();
        Game.key(Game.FIRE);
        Game.await("ResultDialog", 5000);
        Game.key(Game.FIRE);                                        // continue it
        w = Game.await("BattleScreen", 20000);
        Object script = Game.get(Game.get(Game.engine(), "caseSession"), "script");
        assertEquals(2, Game.get(script, "counter"));               // step 1 read, its action awaited
        assertEquals("Examine the clock.", Game.ticker(w));
        assertEquals("examine", step(w, "Colonel Grey left."));     // the event log, kept with the case

        examineClock(w);
        assertEquals("map", step(w, "Now walk to the Library: Actions, then down, opens the map."));
        Game.key(Game.LEFT_SOFT);
        w = Game.walkTo(w, 1);                                      // (its pop-up read on arrival)
        assertEquals("Talk to Lady Rose.", Game.ticker(w));
        Game.key(Game.LEFT_SOFT);
        assertEquals("talk", enabled(w));
        Game.key(-4);
        Game.key(Game.FIRE);
        assertEquals("Lady Rose: Lady Rose says: Doctor Brown had a rope with him.", Game.speech(w));
        Game.key(Game.FIRE);
        assertEquals("examine", step(w, "The Library has a clock as well. Examine it: Actions, then up."));
        examineClock(w);
        assertEquals("room menu", step(w, "Each room has its menu: Actions, then left, opens it."));
        Game.key(-3);                                               // left: the room's menu
        assertEquals("You know enough now. Choose Accuse in the room's menu and name who did it, where and with what.", Game.popUp(w));
        assertEquals("Make your accusation.", Game.ticker(w));
        Game.key(Game.FIRE);
        Game.key(Game.DOWN);
        Game.key(Game.LEFT_SOFT);                                   // Hint
        assertEquals("Colonel Grey and Lady Rose told you who did it, where and with what.", Game.popUp(w));
        Game.key(Game.RIGHT_SOFT);
        Game.key(Game.UP);
        Game.key(Game.FIRE);                                        // Accuse
        w = Game.await("SelectionScreen2", 20000);
        assertEquals("Now make your accusation.", Game.popUp(w));
        Game.key(Game.LEFT_SOFT);
        Game.key(-7);                                               // close the Library's pickers: the map,
        Game.key(-4);                                               // the Kitchen, its pickers
        Game.key(Game.LEFT_SOFT);
        Object map = Game.get(w, "accusationMap");
        Object cell = ((Object[]) Game.get(map, "cells"))[(Integer) Game.get(map, "selectedTile")];
        for (int i = 0; i < 8 && (Integer) Game.get(cell, "leftValue") != 3; i++) Game.key(Game.DOWN);   // Doctor Brown
        Game.key(-4);
        for (int i = 0; i < 11 && (Integer) Game.get(cell, "rightValue") != 3; i++) Game.key(Game.DOWN);  // the rope
        Game.key(Game.LEFT_SOFT);
        Game.result(30000, "Well done.", "Now go on to the next case: it shows you the notebook.");
    }

    /** Reads the step's pop-up and opens the command bar: the commands it has enabled. */
    private static String step(Object w, String popUp) throws Exception {
        assertEquals(popUp, Game.popUp(w));
        Game.key(Game.FIRE);
        Game.awaitKeys(w, "Actions 14");
        Game.key(Game.LEFT_SOFT);
        return enabled(w);
    }

    /** From the open command bar, examines the room's clock, its second object. */
    private static void examineClock(Object w) throws Exception {
        Game.key(Game.UP);
        Game.awaitKeys(w, "Select 16");
        Game.key(-4);
        Game.key(Game.LEFT_SOFT);
        assertEquals("The clock ticks on; nothing else here.", Game.popUp(w));
        Game.key(Game.LEFT_SOFT);
    }

    /** The commands of the open command bar that are enabled. */
    private static String enabled(Object w) throws Exception {
        Object[] items = (Object[]) Game.get(Game.get(Game.get(Game.get(w, "commandPanel"), "resourceLoader"), "entity"), "buffer");
        String[] names = {null, "examine", null, "talk", null, "map", null, "room menu"};
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < 8; i += 2)
            if ((Boolean) Game.get(items[i], "enabled")) b.append(b.length() > 0 ? ", " : "").append(names[i]);
        return b.toString();
    }
}
