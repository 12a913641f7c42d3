import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Job 11: on the title menu 9-8-7-6 opens the code input (CodeInput); 8789 01 reaches CommandHandler: language 1, Polish. */
public class CheatCodeTest {
    @Test(timeout = 90000)
    public void codeSetsTheLanguage() throws Exception {
        Game.toTitle();
        Object options = Game.get(Game.engine(), "languages");
        // The selection moves from 31 to 28 once the code sets language 1.
        assertEquals((short) 31, Game.get(options, "selected"));
        for (char c : "9876878901".toCharArray()) Game.key(c);
        assertEquals((short) 28, Game.get(options, "selected"));
        // The title menu comes back after the code.
        Game.await("Level", 5000);
    }
}
