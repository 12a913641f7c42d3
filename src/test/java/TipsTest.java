import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 5, tips: the options toggle (-58/-57) sets SaveState's tips flag, which SlotSelector reads. */
public class TipsTest {
    @Test(timeout = 90000)
    public void theToggleTurnsTipsOffAndOn() throws Exception {
        Game.toTitle();
        Object w = Game.choose(2, "SettingsScreen");
        Object save = Game.get(Game.engine(), "savedState");
        Object tips = ((Object[]) Game.get(Game.get(w, "list"), "items"))[2];
        assertEquals(true, Game.get(save, "paused"));                              // tips on at the first start
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        assertEquals(1 + 2, Game.get(Game.child(tips, 2), "tileIndex"));           // its box: on, focused
        Game.key(Game.FIRE);
        assertEquals(false, Game.get(save, "paused"));
        assertEquals((short) -57, Game.get(tips, "value"));
        assertEquals(0 + 2, Game.get(Game.child(tips, 2), "tileIndex"));           // off, focused
        Game.key(Game.FIRE);
        assertEquals(true, Game.get(save, "paused"));
    }
}
