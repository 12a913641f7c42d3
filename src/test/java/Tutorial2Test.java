import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 23, the tutorial of case 1 (TutorialStep through MessageLoop): it teaches the notebook. Each step shows its
 * pop-up and its ticker and frees only the notebook keys (1 board, 2 notes, 3 checklist) and commands it has taught;
 * the next comes once the player has done what it asks: opened the board (event 8), put Miss Lilac in the Kitchen
 * (32), opened the checklist (27), crossed out the lead pipe (34; its pop-up waits for the room), put the lead pipe
 * (32) and then Lady Rose (32) in the Library, opened the notes (11) and the room's menu (3). The last step frees the
 * room's menu for the accusation; a wrong one is asked again, the right one (case 1's solution: Doctor Brown in the
 * Dining room with the wrench, which Lady Rose's line in his notes names) ends the case with the tutorial's result texts.
 */
public class Tutorial2Test {
    @Test(timeout = 150000)
    public void eachStepWaitsForWhatItTeaches() throws Exception {
        Game.toTitle();
        for (char c : "9876550002".toCharArray()) Game.key(c);     // cases 1 and 2 solved (the list opens on case 3)
        Game.choose(1, "SlotMenuScreen");
        Game.key(Game.UP);
        Game.choose(0, "OptionsScreen");                            // case 2
        Game.key(Game.LEFT_SOFT);
        Object w = Game.await("BattleScreen", 20000);
        assertEquals("TutorialStep", Game.get(Game.get(Game.engine(), "caseSession"), "script").getClass().getName());
        step(w, "Your second case shows the notebook. Press 1 to open the deduction board.",
                "Press 1: the deduction board. | 1 |");
        Game.key('1');
        w = Game.await("GameScreen2", 20000);
        step(w, "The board holds a suspect and an item for each room. Choose the Kitchen, press Edit and put Miss Lilac there.",
                "Put Miss Lilac in the Kitchen. | 1");
        assertEquals("Edit 80", Game.softKey(w, "leftSoftKey"));         // the key the step names
        Game.key(-4);
        Game.key(-4);                                               // the Kitchen
        Game.key(Game.LEFT_SOFT);
        for (int i = 0; i < 4; i++) Game.key(Game.DOWN);           // Grey, Rose, Brown, Lilac
        Game.key(Game.LEFT_SOFT);
        step(w, "Well done. Press 3 for the checklist of suspects, items and rooms.",
                "Press 3: the checklist. | 13");
        Game.key('3');
        w = Game.await("ItemMenuScreen", 20000);
        assertEquals("This is the checklist of suspects, items and rooms. Choose the lead pipe and press Select to mark it.", Game.popUp(w));
        Game.key(Game.LEFT_SOFT);
        assertEquals("Mark the lead pipe. | 13", shown(w));
        for (int i = 0; i < 11; i++) Game.key(Game.DOWN);           // item 6 (the list opens on row 1)
        Game.key(Game.LEFT_SOFT);                                   // Select
        assertEquals(false, ((boolean[]) Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "itemChecks"), "flags"))[6]);
        Game.key(Game.RIGHT_SOFT);                                  // back to the room: the next step
        w = Game.await("BattleScreen", 20000);
        step(w, "On the board, put the lead pipe in the Library.",
                "Put the lead pipe in the Library. | 13 |");
        Game.key('1');
        w = Game.await("GameScreen2", 20000);
        Game.key(-3);                                               // from the Kitchen: the Library
        Game.key(Game.LEFT_SOFT);
        Game.key(-4);                                               // its item:
        for (int i = 0; i < 6; i++) Game.key(Game.DOWN);           // knife ... lead pipe (case 1 has no candlestick)
        Game.key(Game.LEFT_SOFT);
        step(w, "Now put Lady Rose in the Library as well.",
                "Put Lady Rose in the Library. | 13");
        Game.key(Game.LEFT_SOFT);
        Game.key(-3);                                               // its suspect:
        for (int i = 0; i < 2; i++) Game.key(Game.DOWN);           // Grey, Rose
        Game.key(Game.LEFT_SOFT);
        step(w, "Press 2 to read your notes: what was found and said, a tab for each suspect. Left and right turn the tabs.",
                "Press 2: your notes. | 123");
        Game.key('2');
        w = Game.await("BattleScreen3", 20000);
        assertEquals("You know enough. Open the room's menu: Actions, then left.", Game.popUp(w));
        Game.key(Game.FIRE);
        for (int k = 6; k > 2; k--) Game.key(-3);                   // from the general notes to Doctor Brown's
        assertEquals("Lady Rose says: I saw Doctor Brown take the wrench into the Dining room.",
                Game.label(((Object[]) Game.get(w, "slots"))[2]));
        Game.key(Game.RIGHT_SOFT);
        w = Game.await("BattleScreen", 20000);
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        assertEquals("Open the room's menu. | 123 | room menu", shown(w));
        Game.key(Game.LEFT_SOFT);
        Game.key(-3);                                               // left: the room's menu
        step(w, "This is the room's menu. Choose Accuse and name who did it, where and with what.",
                "Make your accusation. | 123 | room menu");
        Game.key(Game.FIRE);                                        // Accuse
        w = Game.await("SelectionScreen2", 20000);
        assertEquals("Now make your accusation.", Game.popUp(w));
        Game.key(Game.LEFT_SOFT);
        Game.key(-7);                                               // close the pickers: the map,
        for (int i = 0; i < 3; i++) Game.key(-4);                   // from the Hall to the Dining room
        Object map = Game.get(w, "accusationMap");
        Object cell = ((Object[]) Game.get(map, "cells"))[(Integer) Game.get(map, "selectedTile")];
        for (int suspect : new int[] {1, 2}) {                      // Lady Rose (wrong), then Doctor Brown
            Game.key(Game.LEFT_SOFT);                               // this room: its pickers
            for (int i = 0; i < 8 && (Integer) Game.get(cell, "leftValue") - 1 != suspect; i++) Game.key(Game.DOWN);
            Game.key(-4);
            for (int i = 0; i < 11 && (Integer) Game.get(cell, "rightValue") - 1 != 4; i++) Game.key(Game.DOWN);
            Game.key(Game.LEFT_SOFT);
            if (suspect == 2) break;
            Game.awaitSoftKey(w, "leftSoftKey", "Select 85");
            assertEquals("Now make your accusation.", Game.popUp(w));   // asked again, back on the map
            Game.key(Game.LEFT_SOFT);
        }
        Game.await("PartyScreen2", 20000);
        assertEquals("[2, 3, 4]", java.util.Arrays.toString((int[]) Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "controls"), "values")));
        Game.result(20000, "Well done.", "Now solve the next cases on your own.");
    }

    /** Reads the step's pop-up: then what it shows. */
    private static void step(Object w, String popUp, String shown) throws Exception {
        assertEquals(popUp, Game.popUp(w));
        Game.key(Game.FIRE);
        assertEquals(shown, shown(w));
    }

    /** The ticker | the free notebook keys | on the investigation screen, the free commands of its bar. */
    private static String shown(Object w) throws Exception {
        StringBuilder b = new StringBuilder(Game.ticker(w)).append(" | ");
        boolean[] locked = (boolean[]) Game.get(Game.get(w, "sideMenu"), "visible");
        for (int i = 0; i < 3; i++) if (!locked[i]) b.append(i + 1);
        if (!w.getClass().getName().equals("BattleScreen")) return b.toString();
        boolean[] off = (boolean[]) Game.get(Game.get(w, "commandPanel"), "optionFlags");
        String[] names = {"examine", "talk", "map", "room menu"};
        b.append(" |");
        for (int i = 0; i < 4; i++) if (!off[i]) b.append(' ').append(names[i]);
        return b.toString();
    }
}
