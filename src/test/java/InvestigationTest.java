import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 14: the investigation screen of case 0 opens in the Hall with its panorama, the clock of hours left,
 * the ticker (the tutorial's line) and the message box, with Colonel Grey standing in the Hall; once the
 * pop-up is read, the left key opens the command bar.
 */
public class InvestigationTest {
    /**
     * The pop-up is read before the command bar is opened, because its own soft keys replace the
     * overview's until it closes.
     */
    @Test(timeout = 90000)
    public void showsTheRoomTheClockAndTheCommandBar() throws Exception {
        Object w = Game.toCaseZero();
        assertEquals("MainMenuScene", Game.get(w, "activeMode").getClass().getName());   // the room overview
        assertEquals(0, Game.get(Game.get(Game.get(Game.engine(), "caseSession"), "caseBoard"), "selectedId"));   // the Hall
        Object page = Game.get(w, "roomView");
        assertNotNull(Game.get(page, "contentSprite"));       // the Hall's panorama
        assertNotNull(Game.get(page, "detailSprite"));        // Colonel Grey stands there
        assertEquals("24:00", Game.label(Game.get(Game.get(w, "hudLayer"), "text")));
        // Boxes read as {left, top, right, bottom}, so the clock's right edge must not pass the
        // tabs' left edge.
        assertTrue(Game.box(Game.get(Game.get(w, "hudLayer"), "text"))[2] <= Game.box(Game.get(Game.get(w, "sideMenu"), "root"))[0]);   // left of the tabs
        assertEquals("Talk to Colonel Grey.", Game.label(Game.get(Game.get(w, "ticker"), "textLabel")));
        // The message box becomes active after the screen opens, so this polls for up to 5 s (50 ×
        // 100 ms) before its text is read.
        for (int i = 0; i < 50 && !(Boolean) Game.get(Game.get(w, "mainPanel"), "active"); i++) Thread.sleep(100);
        assertEquals("Your first case. Colonel Grey is here in the Hall. Press Actions, then right: Talk, and hear him out.", Game.label(Game.get(Game.get(w, "mainPanel"), "titleBar")));
        Game.assertWhole(Game.get(Game.get(w, "mainPanel"), "titleBar"));
        assertEquals("Menu -14", Game.softKey(w, "rightSoftKey"));
        Game.key(Game.FIRE);                                   // the pop-up closes; the overview's keys return
        assertEquals("Actions 14", Game.softKey(w, "leftSoftKey"));
        Game.key(Game.LEFT_SOFT);                              // the command bar opens
        assertEquals(2, Game.get(Game.get(w, "commandPanel"), "state"));
        assertEquals("Close 14", Game.softKey(w, "leftSoftKey"));
        Object bar = Game.get(Game.get(w, "commandPanel"), "root"), ticker = Game.get(Game.get(w, "ticker"), "panel");
        // The bar's bottom edge (top + height) must not reach below the ticker's top.
        assertTrue((Short) Game.get(bar, "top") + (Short) Game.get(bar, "height") <= (Short) Game.get(ticker, "top"));   // above the ticker
    }
}
