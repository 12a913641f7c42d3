import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 23, the tutorial of case 1 (TutorialStep through MessageLoop): it teaches the notebook. Step 0 asks for the
 * deduction board (key 1); opened, step 1 asks to put Miss Lilac in the Kitchen; once she is there, step 2 asks for
 * the checklist (key 3), step 3 to mark item 6 there; marked, step 4 shows back in the room.
 */
public class Tutorial2Test {
    @Test(timeout = 150000)
    public void theNotebookStepsFollowTheEntries() throws Exception {
        Game.toTitle();
        for (char c : "9876550002".toCharArray()) Game.key(c);     // cases 1 and 2 solved (the list opens on case 3)
        Game.choose(1, "SlotMenuScreen");
        Game.key(Game.UP);
        Game.choose(0, "OptionsScreen");                            // case 2
        Game.key(Game.LEFT_SOFT);
        Object w = Game.await("BattleScreen", 20000);
        assertEquals("TutorialStep", Game.get(Game.get(Game.engine(), "rng"), "script").getClass().getName());
        assertEquals("Your second case shows the notebook. Press 1 to open the deduction board.", Game.popUp(w));
        assertEquals("Press 1: the deduction board.", Game.ticker(w));
        Game.key(Game.FIRE);
        Game.key('1');
        w = Game.await("GameScreen2", 20000);
        assertEquals("The board holds a suspect and an item for each room. Choose the Kitchen, press Edit and put Miss Lilac there.", Game.popUp(w));
        Game.key(Game.FIRE);
        Game.key(-4);
        Game.key(-4);                                               // the Kitchen
        Game.key(Game.LEFT_SOFT);
        for (int i = 0; i < 4; i++) Game.key(Game.DOWN);           // Grey, Rose, Brown, Lilac
        Game.key(Game.LEFT_SOFT);
        assertEquals("Well done. Press 3 for the checklist of suspects, items and rooms.", Game.popUp(w));
        Game.key(Game.FIRE);
        Game.key('3');
        w = Game.await("ItemMenuScreen", 20000);
        assertEquals("This is the checklist of suspects, items and rooms. Choose the lead pipe and press the key to mark it.", Game.popUp(w));
        Game.key(Game.LEFT_SOFT);
        for (int i = 0; i < 11; i++) Game.key(Game.DOWN);           // item 6 (the list opens on row 1)
        Game.key(Game.FIRE);
        assertEquals(false, ((boolean[]) Game.get(Game.get(Game.get(Game.engine(), "rng"), "inventory"), "flags"))[6]);
        Game.key(Game.RIGHT_SOFT);                                  // back to the room: the next step
        w = Game.await("BattleScreen", 20000);
        assertEquals("On the board, put the lead pipe in the Library.", Game.popUp(w));
    }
}
