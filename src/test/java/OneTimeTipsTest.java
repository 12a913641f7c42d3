import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 5, one-time tips: with tips on, in a case without a tutorial (case 3) the first room action menu shows its
 * tip (SlotSelector, text 59); once seen it is spent in SaveState (record 0), so after the MIDlet is ended and the
 * case continued the menu opens without it, while the map's tip (61), not seen yet, still shows.
 */
public class OneTimeTipsTest {
    @Test(timeout = 200000)
    public void eachTipShowsOnce() throws Exception {
        Object w = Game.toCaseByCode();                             // case 3, tips on
        Object save = Game.get(Game.engine(), "savedState");
        assertEquals("Choose what to do in this room.", open(w, -3, "PlayerMenu"));
        Game.key(Game.FIRE);                                        // read: spent
        // Reading the tip sets its slot (0) in the saved options to 0.
        assertEquals(0, ((int[]) Game.get(Game.get(save, "options"), "slots"))[0]);
        menu();
        // Exit asks first; fire confirms, and the MIDlet ends.
        Game.choose(4, "ResultDialog");                             // Exit: the MIDlet ends
        Game.key(Game.FIRE);
        // Gives the MIDlet time to end before the restart.
        Thread.sleep(1000);
        Game.restart();
        // From the title, fire leads to the prompt to continue the saved case.
        Game.key(Game.FIRE);
        Game.await("ResultDialog", 5000);
        Game.key(Game.FIRE);                                        // continue case 3
        w = Game.await("BattleScreen", 20000);
        // Null means the message box stayed closed: the tip was spent before the restart.
        assertEquals(null, open(w, -3, "PlayerMenu"));
        menu();
        Game.key(Game.FIRE);                                        // back to the case
        w = Game.await("BattleScreen", 20000);
        assertEquals("The map shows the rooms and the way to each. Going there costs hours.", open(w, Game.DOWN, "ChoiceMenu"));
    }

    /** Back from the room action menu to the room, then its Menu. */
    private static void menu() throws Exception {
        // The first right key returns to the room, the second opens its Menu. The pause lets the
        // room settle between them.
        Game.key(Game.RIGHT_SOFT);
        Thread.sleep(1000);
        Game.key(Game.RIGHT_SOFT);
        Game.await("FlaggedPanel", 5000);
    }

    /** Opens the command bar and picks a command with the key; the tip shown in the message box, or null. */
    private static String open(Object w, int key, String mode) throws Exception {
        // There is no soft-key label to wait for here, so fixed pauses let the mode change before
        // it is read.
        Thread.sleep(1500);                                         // the screen settles
        Game.key(Game.LEFT_SOFT);
        Game.key(key);
        Thread.sleep(1000);
        assertEquals(mode, Game.get(w, "activeMode").getClass().getName());
        Object box = Game.get(w, "mainPanel");
        return (Boolean) Game.get(box, "active") ? Game.label(Game.get(box, "titleBar")) : null;
    }
}
