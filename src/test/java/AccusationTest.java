import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Job 21: when the time of case 1 runs out, the accusation screen opens.
 */
public class AccusationTest {
    @Test(timeout = 150000)
    public void aWrongAccusation() throws Exception {
        Game.toTitle();
        Game.key(Game.FIRE);
        Game.await("OptionsScreen", 20000);
        Game.set(Game.get(Game.get(Game.engine(), "rng"), "viewport"), "mode", 2);     // the clock has run out
        Game.key(Game.LEFT_SOFT);
        Object w = Game.await("SelectionScreen2", 20000);
    }
}
