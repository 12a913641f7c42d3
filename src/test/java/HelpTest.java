import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 6, help and information: the help sub-menu (BlankScene -26), a text page (SummaryPanel -28), the statistics
 * (ClockLabel -24, every row from PlayerStats on the page; the play time counts the time in a case, not a pause; the
 * case hours as the clock writes them, "H:00"), the
 * information page (EffectSprite -34) and About (InfoScene -29) with the version from GameApp.getVersionString.
 */
public class HelpTest {
    @Test(timeout = 90000)
    public void helpPagesStatisticsAndAbout() throws Exception {
        Game.toTitle("--propertiesjad", "src/main/jad/clue.jad");                  // MIDlet-Version for About
        Object total = Game.get(Game.get(Game.engine(), "caseStats"), "total");    // PlayerStats' play time
        // With at least 5 s in the case added below, the total must reach 59.
        Game.set(total, "seconds", 54);                                           // as saved: 54 s played
        Game.key(Game.FIRE);                                                      // Play: case 0
        Game.await("OptionsScreen", 20000);
        Game.key(Game.LEFT_SOFT);
        Game.await("BattleScreen", 20000);
        // Time spent in the case before the pause.
        Thread.sleep(5000);
        MIDletBridge.getMIDletAccess().pauseApp();
        Thread.sleep(500);
        int played = (Integer) Game.get(total, "seconds");
        assertTrue(played >= 59);                                                 // the time in the case counts,
        Thread.sleep(5000);
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(3000);
        // Neither the 5 s paused nor the 3 s after resuming have changed it.
        assertEquals(played, Game.get(total, "seconds"));                        // the pause does not
        Game.stopCase();
        Object w = Game.choose(4, "BlankScene");
        assertEquals(Arrays.asList("How to play -28", "Controls -27", "Characters -17", "Statistics -24", "Information -34"),
                Game.menu(w));
        w = Game.choose(0, "SummaryPanel");
        assertEquals("How to play", Game.text(Game.get(w, "caption")));
        assertEquals("Back -60", Game.softKey(w, "rightSoftKey"));
        Game.key(Game.RIGHT_SOFT);
        Game.await("BlankScene", 5000);

        ((int[]) Game.get(Game.get(Game.engine(), "caseStats"), "counters"))[4] = 48;   // 48 hours of case clock used
        w = Game.choose(3, "ClockLabel");
        Object rows = Game.get(w, "content");
        List<String> shown = new ArrayList<>();                                   // the rows whole inside the page
        for (int i = 0; i < (Integer) Game.get(rows, "count"); i++) {
            Object row = ((Object[]) Game.get(rows, "items"))[i];
            int[] b = Game.box(row), page = Game.box(Game.get(row, "parent"));
            // A box is left, top, right, bottom. A row counts only if its top and bottom lie
            // within its parent's box and it is whole.
            if (b[1] >= page[1] && b[3] <= page[3] && Game.whole(row)) shown.add(Game.label(row));
        }
        assertEquals(Arrays.asList("Progress (%): 0", "Points: 0/0", "Average: 0.00/4", "Play time: 0:01", "Case hours used: 48:00",
                "Objects examined: 0", "Questions asked: 0", "Hints asked: 0"), shown);
        Game.key(Game.RIGHT_SOFT);
        Game.await("BlankScene", 5000);

        // Counted from the cursor left on Statistics, one row down is Information.
        w = Game.choose(1, "EffectSprite");
        assertEquals("Information", Game.label(((Object[]) Game.get(Game.get(w, "data"), "buffer"))[5]));   // its title
        Game.key(Game.RIGHT_SOFT);
        Game.await("BlankScene", 5000);
        Game.key(Game.RIGHT_SOFT);
        Game.await("Level", 5000);

        w = Game.choose(1, "InfoScene");   // About, below Help
        assertEquals("About", Game.text(Game.get(w, "caption")));
        // Comes from the jad passed to toTitle.
        assertEquals("1.37.75", Game.label(((Object[]) Game.get(Game.get(w, "content"), "items"))[1]));
    }
}
