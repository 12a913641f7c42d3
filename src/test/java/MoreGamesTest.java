import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * Job 8, more games: with the JAD's MG_ properties (MG_Impl wap) the title menu offers "More games" (-33);
 * LevelScene shows the products with Buy and Info; left and right move between the products (Clue 2, Clue 3), up
 * and down between Buy and Info; Info asks (ResultDialog -39); Yes hands MG_CATURI_CLUE3 to platformRequest
 * through clue.launchInBrowser, which ends the MIDlet. (Without the JAD the entry stays hidden:
 * GameStartTest's title menu.)
 */
public class MoreGamesTest {
    @Test(timeout = 90000)
    public void infoOfTheSecondProductOpensItsLink() throws Exception {
        // The listener may be called off the test thread while the test polls the list, hence a
        // list that allows reading during adds.
        final List<String> messages = new CopyOnWriteArrayList<>();
        Message.addListener((level, title, text, t) -> messages.add(text));
        // The JAD supplies the MG_ properties; only with them is "More games" in the title menu.
        Object w = Game.toTitle("--propertiesjad", "src/main/jad/clue.jad");
        assertEquals("More games -33", Game.menu(w).get(1));
        w = Game.choose(1, "LevelScene");
        Object[] data = (Object[]) Game.get(Game.get(w, "data"), "buffer");
        assertEquals("Clue 2", Game.label(data[10]));
        assertEquals((short) -38, Game.get(data[6], "value"));                           // Buy: ask first
        assertEquals((short) -39, Game.get(data[7], "value"));                           // Info: ask first
        // Raw key codes: -4 is right, -3 is left.
        Game.key(-4);                                                                    // right
        assertEquals("Clue 3", Game.label(data[10]));
        Game.key(-3);                                                                    // left
        assertEquals("Clue 2", Game.label(data[10]));
        Game.key(-4);
        assertEquals("Clue 3", Game.label(data[10]));
        Game.key(Game.DOWN);                                                             // Info of Clue 3
        Game.key(Game.LEFT_SOFT);
        Game.await("ResultDialog", 5000);
        Game.key(Game.FIRE);
        // The platform request is reported asynchronously, so this polls for up to 3 s.
        for (int i = 0; i < 30 && messages.isEmpty(); i++) Thread.sleep(100);
        // The collected messages serve as the failure text, to show what did arrive.
        assertTrue(messages.toString(), messages.contains("MIDlet requests that the device handle the following URL: http://localhost/clue3/info"));
    }
}
