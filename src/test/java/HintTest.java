import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 18: in case 3, Actions in the command bar (left) opens the room's action menu (PlayerMenu, its rows moved
 * with the arrows; the selected one widens up to the side tabs, its marker left of its text); Hint shows PlayerState.getStatusText for the state of the case (at the start: someone has
 * more to tell), Back returns to the menu; Give up asks first; Back leaves the menu for the room.
 */
public class HintTest {
    @Test(timeout = 120000)
    public void showsTheHint() throws Exception {
        Object w = Game.toCaseByCode();
        Object box = Game.get(w, "mainPanel");
        Game.key(Game.LEFT_SOFT);
        Game.key(-3);                                                   // the command bar: Actions
        // The tip comes before the rows and takes one more left soft key.
        Game.awaitSoftKey(w, "leftSoftKey", "Select 39");                    // the one-time tip
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 26");
        assertEquals("PlayerMenu", Game.get(w, "activeMode").getClass().getName());
        Object rows = Game.get(Game.get(w, "activeMode"), "targetPanel");
        Game.key(Game.DOWN);
        // turn is the selected row, counted from 0: one step down from the top.
        assertEquals(1, Game.get(rows, "turn"));
        Object row = Game.child(Game.get(rows, "root"), 4);             // widened, left of the side tabs
        // Boxes are left, top, right, bottom. The row's right edge stays at or left of the side
        // tabs' left edge.
        assertTrue(Game.box(row)[2] <= Game.box(Game.get(Game.get(w, "sideMenu"), "root"))[0]);
        assertTrue(Game.box(Game.child(Game.child(Game.get(rows, "root"), 8), 0))[2] <= Game.box(Game.child(row, 6))[0]);   // marker, "Hint"
        Game.key(Game.LEFT_SOFT);                                       // Hint
        Game.awaitSoftKey(w, "rightSoftKey", "Back 94");
        assertTrue((Boolean) Game.get(box, "active"));
        assertEquals("Someone has not told you everything yet.", Game.label(Game.get(box, "titleBar")));
        Game.key(Game.RIGHT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 26");
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        // Back from the hint puts the cursor on the top row again, so two steps give row 2.
        assertEquals(2, Game.get(rows, "turn"));
        Game.key(Game.LEFT_SOFT);                                       // Give up: asked first
        Game.awaitSoftKey(w, "rightSoftKey", "No 94");
        assertEquals("Do you want to give up this case?", Game.label(Game.get(box, "titleBar")));
        // No returns to the menu instead of giving up.
        Game.key(Game.RIGHT_SOFT);
        Game.awaitSoftKey(w, "rightSoftKey", "Back 11");
        Game.key(Game.RIGHT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Actions 14");
        assertEquals("MainMenuScene", Game.get(w, "activeMode").getClass().getName());
    }
}
