/*
 * Checks through MicroEmulator that hiding and showing the game's canvas, and pausing and
 * restarting the MIDlet, set and clear its suspended flag. It then checks that confirming the quit
 * dialog requests the exit and leaves record store a2 behind.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * Job 9: the game pauses and resumes when its canvas is hidden and shown again (hideNotify/showNotify) and through
 * pauseApp/startApp; Exit asks (ResultDialog -30) and Yes (-59) saves and ends the MIDlet.
 */
public class QuitTest {
    @Test(timeout = 90000)
    public void pausesResumesAndQuits() throws Exception {
        Game.toTitle();
        Object midlet = MIDletBridge.getCurrentMIDlet();
        DisplayAccess display = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // Kept so the same canvas can be made current again once the form has hidden it.
        Displayable canvas = display.getCurrent();
        display.setCurrent(new Form("A call"));                    // hideNotify
        // Each half-second sleep gives the emulator time to deliver the notify or lifecycle call
        // before the flag is read.
        Thread.sleep(500);
        assertEquals(true, Game.get(midlet, "suspended"));
        display.setCurrent(canvas);                                // showNotify
        Thread.sleep(500);
        assertEquals(false, Game.get(midlet, "suspended"));
        // Unlike the display swap, this goes through the MIDlet lifecycle directly, and it must
        // move the same flag.
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(500);
        assertEquals(true, Game.get(midlet, "suspended"));
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(500);
        assertEquals(false, Game.get(midlet, "suspended"));

        Object w = Game.choose(5, "ResultDialog");
        assertEquals("Do you want to quit the game?", Game.label(Game.get(Game.get(w, "messageBox"), "titleBar")));
        assertEquals(Arrays.asList("Yes -59", "No -60"), Game.menu(w));
        // FIRE picks Yes, the first entry listed above.
        Game.key(Game.FIRE);
        Thread.sleep(500);
        assertEquals(true, Game.get(midlet, "exitRequested"));
        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        // Only the store's name is tested here, not what the record holds.
        assertTrue(Arrays.asList(emulator.getRecordStoreManager().listRecordStores()).contains("a2"));   // saved
    }
}
