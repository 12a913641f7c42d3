/*
 * Drives the running game from the title through Help and Characters to the first suspect's
 * profile. It checks the profile's name, its whole description, that no scroll arrows show and
 * where the portrait sits, then goes back with the right soft key.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Job 7, the character profiles: Help, Characters (StaticPanel -17), then a suspect's profile (ResultScene -19). */
public class ProfileTest {
    @Test(timeout = 90000)
    public void showsLadyRosesProfile() throws Exception {
        Game.toTitle();
        Game.choose(3, "BlankScene");
        Object w = Game.choose(2, "StaticPanel");
        assertEquals("Lady Rose -19", Game.menu(w).get(1));
        // The menu above was just checked, so this choice opens the profile of the suspect listed
        // at index 1.
        w = Game.choose(1, "ResultScene");
        assertEquals(1, Game.get(w, "level"));
        // The scene's data buffer holds its views by slot: slot 8 carries the name in its second
        // child, slot 7 the description.
        Object[] data = (Object[]) Game.get(Game.get(w, "data"), "buffer");
        assertEquals("Lady Rose", Game.label(Game.child(data[8], 1)));                  // F(23)
        assertTrue(Game.label(data[7]).startsWith("Lady Rose owns the house."));        // G(101)
        Game.assertWhole(data[7]);
        assertFalse((Boolean) Game.get(Game.get(Game.get(w, "content"), "startBar"), "visible"));   // nothing scrolls: no arrows
        assertSame(Game.get(w, "frame"), Game.get(Game.get(w, "sprite"), "parent"));     // the portrait, getSuspectSpriteId(1)
        Game.key(Game.RIGHT_SOFT);
        // Leaving the profile must bring the Characters panel back within five seconds.
        Game.await("StaticPanel", 5000);
    }
}
