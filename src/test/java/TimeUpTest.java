import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Job 20 (the rest): in case 3 the player examines each room of a row (4 hours each) and walks on (1 hour a
 * room) until the clock is at zero: the time is refilled once with the case's 8 extra hours; when those are
 * spent too, the time is up for good (PlayerState2 mode 2: the case no longer runs) and, its pop-up read, the
 * accusation opens (MainMenuScene.resume, through BattleScreen.onActivate).
 */
public class TimeUpTest {
    static Object w;
    static int aside = -4;
    static final List<String> timeUp = new ArrayList<>();

    /** Reads the pop-ups (tips, time up) until the left soft key is the expected one, or the case screen closes. */
    static void past(String expected) throws Exception {
        for (int i = 0; i < 50 && Game.window() == w && !expected.equals(Game.softKey(w, "leftSoftKey")); i++) {
            if (Game.softKey(w, "leftSoftKey").equals("Select 39")) {
                String text = Game.label(Game.get(Game.get(w, "mainPanel"), "titleBar"));
                if (text.startsWith("Your time is up")) timeUp.add(text);
                Game.key(Game.LEFT_SOFT);
            } else Thread.sleep(100);
        }
        if (Game.window() == w) Game.awaitSoftKey(w, "leftSoftKey", expected);
    }

    static void examine() throws Exception {
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.UP);
        past("Select 16");
        Game.key(Game.LEFT_SOFT);
        Game.awaitSoftKey(w, "leftSoftKey", "Select 17");
        Game.key(Game.LEFT_SOFT);
    }

    /** Walks down to the lower row, else to the next room aside (turning at the row's ends). */
    static void move(int dir) throws Exception {
        Game.key(Game.LEFT_SOFT);
        Game.key(Game.DOWN);
        past("Go 37");
        Object map = Game.get(Game.get(w, "activeMode"), "roomMap");
        int from = (Integer) Game.get(map, "selectedTile");
        Game.key(dir != 0 ? dir : aside);
        if ((Integer) Game.get(map, "selectedTile") == from) Game.key(aside = aside == -3 ? -4 : -3);
        Game.key(Game.LEFT_SOFT);
        for (int i = 0; i < 100 && Game.window() == w; i++) Thread.sleep(100);
        w = Game.await("BattleScreen", 20000);
    }

    @Test(timeout = 300000)
    public void theTimeIsRefilledOnceThenItIsUp() throws Exception {
        w = Game.toCaseByCode();
        Object caseBoard = Game.get(Game.get(Game.engine(), "caseSession"), "caseBoard");
        Object clock = Game.get(Game.get(Game.engine(), "caseSession"), "timeBudget");
        int refilled = -1;
        for (int step = 0; step < 40 && (Integer) Game.get(clock, "mode") != 2; step++) {
            int room = (Integer) Game.get(caseBoard, "selectedId");
            Object card = ((java.util.Vector<?>) Game.get(Game.get(caseBoard, "cardStack"), "items")).get(room);
            Object clue = ((java.util.Vector<?>) Game.get(Game.get(card, "entries"), "items")).get(0);
            if (!(Boolean) Game.get(clue, "isFlagged")) examine();
            else move(room < 4 ? Game.DOWN : 0);
            Thread.sleep(500);
            past("Actions 14");
            if (refilled == -1 && (Integer) Game.get(clock, "mode") == 1) refilled = (Integer) Game.get(clock, "count");
        }
        assertEquals(Arrays.asList("Your time is up. You get some extra hours.", "Your time is up."), timeUp);
        assertEquals(8, refilled);
        assertEquals(2, Game.get(clock, "mode"));
        assertEquals(0, Game.get(clock, "count"));
        Game.await("SelectionScreen2", 20000);                          // its pop-up read: the accusation
    }
}
