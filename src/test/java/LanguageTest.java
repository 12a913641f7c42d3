import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 2: the language choice from the options (StageScene -7): its right key goes back, the choice is saved. */
public class LanguageTest {
    @Test(timeout = 90000)
    public void choosesPolishFromTheOptions() throws Exception {
        Game.toTitle();
        Game.choose(2, "SettingsScreen");
        Object w = Game.choose(3, "StageScene");
        assertEquals("\u041D\u0430\u0437\u0430\u0434 -60", Game.softKey(w, "overlay"));   // Russian "Back"
        Game.key(Game.UP);
        assertEquals("Wstecz -60", Game.softKey(w, "overlay"));
        Game.key(Game.FIRE);
        Game.await("SettingsScreen", 5000);
        Object options = Game.get(Game.engine(), "items");
        assertEquals((short) 28, Game.get(options, "selected"));
        assertEquals((short) 28, Game.get(options, "defaultLevel"));
    }
}
