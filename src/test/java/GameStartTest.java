import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 1, the start (issue 3): the MIDlet, started headless in MicroEmulator in this JVM with the archive
 * the build packs, shows the language choice, the sound question, the logos, the splash and the title menu,
 * in that order as its keys are pressed, with the texts and commands of the archive.
 * The game's classes live in MicroEmulator's MIDlet class loader, so their fields are read by reflection
 * (fields only: a reflective method call would make the JDK define an accessor class in that loader).
 */
public class GameStartTest {
    /**
     * The waits below add up to 46 s (20 + 5 + 5 + 10 + 6), which leaves the rest of the minute
     * for starting the emulator.
     */
    @Test(timeout = 60000)
    public void startsAndReachesTheTitleMenu() throws Exception {
        Game.start();

        Object w = Game.await("StageScene", 20000);
        // Each language name is written in its own script, so this list does not change with the
        // language in force.
        assertEquals(Arrays.asList("\u010Ce\u0161tina -92", "Polski -111", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439 -115",
                "T\u00FCrk\u00E7e -125"), Game.menu(w));
        assertEquals("\u0412\u044B\u0445\u043E\u0434 -59", Game.softKey(w, "rightSoftKey"));   // Russian until chosen
        Game.key(Game.DOWN);
        assertEquals("Se\u00E7", Game.softKey(w, "leftSoftKey").split(" ")[0]);                // the soft keys follow the cursor
        assertEquals("\u00C7\u0131k\u0131\u015F -59", Game.softKey(w, "rightSoftKey"));
        Game.key(Game.FIRE);

        w = Game.await("ShiftedRule", 5000);
        assertEquals("Do you want to play with sound?", Game.label(Game.get(w, "content")));
        assertEquals("Yes -48", Game.softKey(w, "leftSoftKey"));
        assertEquals("No -49", Game.softKey(w, "rightSoftKey"));
        Game.key(Game.LEFT_SOFT);

        // Each screen is awaited in turn, so a screen that is skipped or comes out of order fails
        // here.
        Game.await("ProgressDisplay", 5000);
        w = Game.await("Panel", 10000);
        assertEquals("Skip 97", Game.softKey(w, "leftSoftKey"));
        // No key is pressed after the splash, so it must give way to the title menu on its own
        // within 6 s.
        w = Game.await("Level", 6000);
        assertEquals(Arrays.asList("Play -81", "Cases -12", "Options -15", "Help -26", "About -29", "Exit -30"), Game.menu(w));
        assertEquals("Clue", Game.text(Game.get(w, "caption")));
        assertNotNull(Game.get(w, "indicator"));
        // ModelCache: the shared kit 5243040 (slot 160) is ready, as is the font it rests on, which rests on nothing
        Object[] slots = (Object[]) Game.get(Game.get(Game.engine(), "loader"), "slots");
        assertEquals(true, Game.get(slots[160], "ready"));
    }
}
