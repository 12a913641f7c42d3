import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 2: the language choice from the options (StageScene -7): the soft keys follow the cursor, its right key goes
 * back; the choice is kept (OptionTable) and the texts and fonts are reloaded in the new language (ActionQueue).
 */
public class LanguageTest {
    @Test(timeout = 90000)
    public void choosesPolishFromTheOptions() throws Exception {
        Game.toTitle();
        Game.choose(2, "SettingsScreen");
        Object w = Game.choose(3, "StageScene");
        // The options open in Russian, so the right key's label shows the current language before
        // any choice.
        assertEquals("\u041D\u0430\u0437\u0430\u0434 -60", Game.softKey(w, "rightSoftKey"));   // Russian "Back"
        // The cursor alone already changes the right key to Polish, before anything is confirmed.
        Game.key(Game.UP);
        assertEquals("Wstecz -60", Game.softKey(w, "rightSoftKey"));
        Game.key(Game.FIRE);
        // Waits for the return to SettingsScreen before the engine's stored state is read.
        Game.await("SettingsScreen", 5000);
        Object options = Game.get(Game.engine(), "languages");
        // The cursor and the kept choice must agree on 28.
        assertEquals((short) 28, Game.get(options, "selected"));
        assertEquals((short) 28, Game.get(options, "chosenLanguage"));
        Object[] slots = (Object[]) Game.get(Game.get(Game.engine(), "loader"), "slots");        // ModelCache
        assertEquals((short) 305, Game.get(Game.get(slots[156], "entity"), "flags"));          // F reloaded: Polish entry
        assertEquals((short) 160, Game.get(Game.get(slots[160], "entity"), "flags"));
        assertEquals((short) 53, Game.get(((Object[]) Game.get(Game.get(slots[160], "entity"), "children"))[0], "flags"));  // Latin fonts
    }
}
