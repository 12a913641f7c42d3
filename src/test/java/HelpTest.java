import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * Job 6, help and information: the help sub-menu (BlankScene -26), a text page (SummaryPanel -28), the statistics
 * (ClockLabel -24, rows from PlayerStats), the information page (EffectSprite -34) and About (InfoScene -29) with the
 * version from GameApp.getVersionString.
 */
public class HelpTest {
    @Test(timeout = 90000)
    public void helpPagesStatisticsAndAbout() throws Exception {
        Game.toTitle("--propertiesjad", "src/main/jad/clue.jad");                  // MIDlet-Version for About
        Object w = Game.choose(4, "BlankScene");
        assertEquals(Arrays.asList("How to play -28", "Controls -27", "Characters -17", "Statistics -24", "Information -34"),
                Game.menu(w));
        w = Game.choose(0, "SummaryPanel");
        assertEquals("How to play", Game.text(Game.get(w, "caption")));
        assertEquals("Back -60", Game.softKey(w, "overlay"));
        Game.key(Game.RIGHT_SOFT);
        Game.await("BlankScene", 5000);

        w = Game.choose(3, "ClockLabel");
        Object rows = Game.get(w, "content");
        assertEquals("Progress (%): 0", Game.label(((Object[]) Game.get(rows, "items"))[0]));
        assertEquals("Points: 0/0", Game.label(((Object[]) Game.get(rows, "items"))[1]));
        assertEquals("Play time: 0:00", Game.label(((Object[]) Game.get(rows, "items"))[3]));
        Game.key(Game.RIGHT_SOFT);
        Game.await("BlankScene", 5000);

        w = Game.choose(1, "EffectSprite");
        assertEquals("Information", Game.label(((Object[]) Game.get(Game.get(w, "data"), "buffer"))[5]));   // its title
        Game.key(Game.RIGHT_SOFT);
        Game.await("BlankScene", 5000);
        Game.key(Game.RIGHT_SOFT);
        Game.await("Level", 5000);

        w = Game.choose(1, "InfoScene");   // About, below Help
        assertEquals("About", Game.text(Game.get(w, "caption")));
        assertEquals("1.37.75", Game.label(((Object[]) Game.get(Game.get(w, "content"), "items"))[1]));
    }
}
