import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Test harness: starts the MIDlet headless in MicroEmulator in this JVM (one start per JVM: surefire forks a JVM
 * per test class) with the archive the build packs, presses its keys and reads what it shows.
 * The game's classes live in MicroEmulator's MIDlet class loader, so their fields are read by reflection
 * (fields only: a reflective method call would make the JDK define an accessor class in that loader).
 */
public class Game {
    /** Starts the MIDlet with an in-memory record store and the large (240x320) device. */
    static void start(String... extra) {
        // This is set before the emulator starts, so the MIDlet sees the English locale and knows
        // no language yet.
        java.util.Locale.setDefault(java.util.Locale.ENGLISH);   // microedition.locale "en": no language known yet
        // The "memory" record store lives only in this JVM. restart keeps it, and a new JVM starts
        // empty.
        final List<String> args = new ArrayList<>(java.util.Arrays.asList("--rms", "memory", "--device", "org/microemu/device/large/device.xml"));
        args.addAll(java.util.Arrays.asList(extra));
        // "clue" is the MIDlet class. window() and engine() load it by this name.
        args.add("clue");
        Thread emulator = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(args.toArray(new String[0]));
            }
        };
        // As a daemon, the emulator thread does not keep the JVM alive after the tests.
        emulator.setDaemon(true);
        emulator.start();
    }

    /**
     * These are the emulator's key codes. The tests also use -3 for left and -4 for right.
     */
    static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6;

    static Object get(Object o, String name) throws Exception {
        // getDeclaredField sees one class only, so inherited fields are looked for up the
        // superclasses.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                // The game's fields may be private.
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(o.getClass().getName() + "." + name);
    }

    /** The window ActionQueue has finished bringing in (the one on screen), or null. */
    static Object window() throws Exception {
        // Until the MIDlet runs, there is no window. Every later step also answers null while
        // start-up is unfinished.
        if (MIDletBridge.getCurrentMIDlet() == null) return null;
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Object state = loader.loadClass("clue").getField("gameState").get(null);   // GameApp2.getInstance()
        Object app = state == null ? null : get(state, "display");
        Object engine = app == null ? null : get(app, "engine");
        Object queue = engine == null ? null : get(engine, "screenQueue");
        return queue == null ? null : get(queue, "finishedTask");
    }

    static Object await(String cls, long ms) throws Exception {
        Object w = null;
        // The screen is polled every 100 ms until the deadline.
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
            w = window();
            if (w != null && w.getClass().getName().equals(cls)) {
                // A little more time is given, so the window is settled before keys reach it.
                Thread.sleep(300);
                return w;
            }
        }
        // fail throws, so the return is never reached.
        fail("expected " + cls + " on screen, found " + (w == null ? "none" : w.getClass().getName()));
        return null;
    }

    static void key(int code) throws Exception {
        DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
        // The pauses let the game's thread handle the press and the release as separate events.
        d.keyPressed(code);
        Thread.sleep(150);
        d.keyReleased(code);
        Thread.sleep(300);
    }

    static String text(Object richText) throws Exception {
        short[] chars = (short[]) get(richText, "chars");
        StringBuilder b = new StringBuilder();
        // The text ends at the first 0 or at the array's end.
        for (int i = 0; i < chars.length && chars[i] != 0; i++) b.append((char) chars[i]);
        return b.toString();
    }

    /** The text of the first TextBlock in the widget's subtree. */
    static String label(Object widget) throws Exception {
        if (widget.getClass().getName().equals("TextBlock")) return text(get(widget, "text"));
        Class<?> c = widget.getClass();
        while (c != null && !c.getName().equals("Group")) c = c.getSuperclass();
        if (c == null) return null;
        // The search is depth first, so the first TextBlock in child order wins.
        for (Object w = get(widget, "head"); w != null; w = get(w, "nextSibling")) {
            String s = label(w);
            if (s != null) return s;
        }
        return null;
    }

    static String softKey(Object window, String which) throws Exception {
        Object key = get(get(window, which), "target");
        // For example, "Select 27": the label, then the key's command value.
        return label(key) + " " + get(key, "value");
    }

    static List<String> menu(Object window) throws Exception {
        Object list = get(window, "list");
        Object[] items = (Object[]) get(list, "items");
        List<String> rows = new ArrayList<>();
        // count rows are in use. The items array may be longer.
        for (int i = 0; i < (Integer) get(list, "count"); i++) rows.add(label(items[i]) + " " + get(items[i], "value"));
        return rows;
    }

    static final int UP = -1, RIGHT_SOFT = -7;

    /** GameApp2's engine (GameContext): its fields hold the languages (languages), the save (savedState), the sound (soundPlayer)... */
    static Object engine() throws Exception {
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        // This is the same path as window() takes, but it throws when a step is missing.
        return get(get(loader.loadClass("clue").getField("gameState").get(null), "display"), "engine");
    }
    /** Writes a field of the game (as a save or the game itself would have set it). */
    static void set(Object o, String name, Object value) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                f.set(o, value);
                return;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(o.getClass().getName() + "." + name);
    }

    /** The solution of the running case: {room, suspect, item} (the card of the board's currentIndex). */
    static int[] solution() throws Exception {
        Object board = get(get(engine(), "caseSession"), "caseBoard");
        int room = (Integer) get(board, "currentIndex");
        for (Object card : (java.util.Vector<?>) get(get(board, "cardStack"), "items")) {
            // The solution's card is the one for the board's currentIndex room. primary's high is
            // the suspect and low the item.
            if ((Integer) get(card, "selected") == room) {
                Object p = get(card, "primary");
                return new int[] {room, (Integer) get(p, "high"), (Integer) get(p, "low")};
            }
        }
        // No card for the room gives null.
        return null;
    }

    /** From the title: as a save with 13 points (4 stars for cases 1, 2 and 4, 1 for case 5, the second group
     *  open), starts case 3 and returns at its briefing. */
    static void toCaseThree() throws Exception {
        toTitle();
        Object view = get(get(engine(), "caseController"), "view");            // ChoiceTable
        int[] stars = (int[]) get(get(view, "grid"), "values");
        int[] locks = (int[]) get(get(view, "bits"), "cells");
        // 4 + 4 + 4 + 1 = 13 points.
        stars[0] = stars[1] = stars[3] = 4;
        stars[4] = 1;
        // Clearing these locks opens their rows before the list is opened.
        locks[2] = locks[3] = locks[4] = 0;
        key(DOWN);
        key(FIRE);
        await("SlotMenuScreen", 10000);
        // The cursor starts on the first case without stars.
        key(FIRE);                                                     // the first case without stars: case 3
        await("OptionsScreen", 20000);
    }

    /** On the accusation screen: picks the suspect and the item in the pickers it opens on (the player's room), and
     *  asks to confirm them; returns the screen. */
    static Object accuse(int suspect, int item) throws Exception {
        Object w = await("SelectionScreen2", 20000);
        key(LEFT_SOFT);                                                // past the intro: its pickers answer at once
        Object map = get(w, "accusationMap");
        Object cell = ((Object[]) get(map, "cells"))[(Integer) get(map, "selectedTile")];
        // The picker values are 1-based. The loop tries at most 8 rows and stops early on the
        // suspect.
        for (int i = 0; i < 8 && (Integer) get(cell, "leftValue") - 1 != suspect; i++) key(DOWN);
        // The right key moves on to the item picker.
        key(-4);
        // At most 11 rows are tried.
        for (int i = 0; i < 11 && (Integer) get(cell, "rightValue") - 1 != item; i++) key(DOWN);
        key(LEFT_SOFT);
        return w;
    }

    /** Starts the MIDlet and goes through the first start (language as offered, sound on, splash skipped) to the title menu. */
    static Object toTitle(String... extra) throws Exception {
        start(extra);
        // A first start asks the language first. restart goes straight to ShiftedRule.
        await("StageScene", 20000);
        key(FIRE);
        await("ShiftedRule", 5000);
        key(LEFT_SOFT);
        await("Panel", 15000);
        key(LEFT_SOFT);
        return await("Level", 5000);
    }

    /** Moves down the menu n rows and selects that row; returns the window the given class names. */
    static Object choose(int n, String cls) throws Exception {
        for (int i = 0; i < n; i++) key(DOWN);
        key(FIRE);
        return await(cls, 5000);
    }

    /** Child i of a Group (its children are linked from head through nextSibling). */
    static Object child(Object group, int i) throws Exception {
        Object w = get(group, "head");
        while (i-- > 0) w = get(w, "nextSibling");
        return w;
    }

    /** From a first start: Play (case 0, the first case), past its briefing; returns the investigation screen. */
    static Object toCaseZero() throws Exception {
        toTitle();
        key(FIRE);
        await("OptionsScreen", 20000);
        key(LEFT_SOFT);
        return await("BattleScreen", 20000);
    }

    /** From a first start: the cheat code 9-8-7-6 5500 02 (KeyHandler: 4 stars for cases 1 and 2, the next
     *  group open), then case 3 from the case list, past its briefing; returns the investigation screen. */
    static Object toCaseByCode() throws Exception {
        toTitle();
        for (char c : "9876550002".toCharArray()) key(c);
        key(DOWN);
        key(FIRE);
        await("SlotMenuScreen", 10000);
        key(FIRE);                                                    // the cursor is on case 3
        await("OptionsScreen", 20000);
        key(LEFT_SOFT);
        Object w = await("BattleScreen", 20000);
        awaitSoftKey(w, "leftSoftKey", "Actions 14");
        return w;
    }

    /** Waits until the window's soft key (effect: left, overlay: right) reads as given ("label command"). */
    static void awaitSoftKey(Object w, String which, String expected) throws Exception {
        String s = null;
        // The wait is at most 5 s, with no tip handling, unlike awaitKeys.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(100))
            if (expected.equals(s = softKey(w, which))) return;
        fail("expected soft key " + expected + ", found " + s);
    }

    /** Waits until the left soft key reads one of the given ("label command"); a tip ("Select 39") is read first. */
    static String awaitKeys(Object w, String... expected) throws Exception {
        List<String> ok = java.util.Arrays.asList(expected);
        String s = null;
        for (long end = System.currentTimeMillis() + 8000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            // The tip is passed with the left soft key unless "Select 39" is itself expected.
            if ("Select 39".equals(s = softKey(w, "leftSoftKey")) && !ok.contains(s)) key(LEFT_SOFT);
            else if (ok.contains(s)) return s;
        }
        fail("expected soft key " + ok + ", found " + s);
        return null;
    }

    /** The room (card) the given suspect stands in, in the running case. */
    static int roomOf(int suspect) throws Exception {
        for (Object c : (java.util.Vector<?>) get(get(get(get(engine(), "caseSession"), "caseBoard"), "cardStack"), "items"))
            if ((Integer) get(c, "mode") == suspect) return (Integer) get(c, "selected");
        return -1;
    }

    /** Walks on the map room by room (rooms 0-3 above 4-7) to the given room; returns the new BattleScreen. */
    static Object walkTo(Object w, int room) throws Exception {
        Object caseBoard = get(get(engine(), "caseSession"), "caseBoard");
        for (int here; (here = (Integer) get(caseBoard, "selectedId")) != room; ) {
            // The row changes first, then the walk steps one room at a time. For example, 1 to 6
            // goes 1, 5, 6.
            int next = here / 4 != room / 4 ? (here + 4) % 8 : here + Integer.signum(room - here);
            key(LEFT_SOFT);
            key(DOWN);                                                      // the command bar: Map
            awaitKeys(w, "Go 37");
            // -4 is right and -3 is left.
            key(next == here + 4 ? DOWN : next == here - 4 ? UP : next > here ? -4 : -3);
            Object map = get(get(w, "activeMode"), "roomMap");
            // The test fails at once if the map's selection did not follow the key.
            if ((Integer) get(map, "selectedTile") != next) fail("map: from " + here + " to " + next + ", selected " + get(map, "selectedTile"));
            key(LEFT_SOFT);
            // The old window must leave first, or the await below would return it, since it is
            // also a BattleScreen.
            for (int i = 0; i < 100 && window() == w; i++) Thread.sleep(100);
            w = await("BattleScreen", 20000);
            awaitKeys(w, "Actions 14");
        }
        return w;
    }

    /** Starts the MIDlet again in this JVM (its record store kept) and goes on to the title menu: a saved language asks nothing. */
    static void restart() throws Exception {
        ((org.microemu.app.Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
        // The language is saved, so no StageScene comes.
        await("ShiftedRule", 20000);
        key(LEFT_SOFT);
        await("Panel", 15000);
        key(LEFT_SOFT);
        await("Level", 5000);
    }

    /** The text of the message box (a game screen's mainPanel), once it shows. */
    static String popUp(Object w) throws Exception {
        Object box = get(w, "mainPanel");
        // The wait is up to 5 s. After that, the text is read anyway.
        for (int i = 0; i < 50 && !(Boolean) get(box, "active"); i++) Thread.sleep(100);
        return label(get(box, "titleBar"));
    }

    /** The text of a game screen's ticker. */
    static String ticker(Object w) throws Exception {
        return label(get(get(w, "ticker"), "textLabel"));
    }

    /** From a case, stops it through the in-game menu (Stop the case, -31, confirmed) back to the title menu. */
    static void stopCase() throws Exception {
        key(RIGHT_SOFT);
        await("FlaggedPanel", 5000);
        choose(3, "ResultDialog");
        key(FIRE);
        await("Level", 5000);
    }

    /** Fails unless every line of the TextBlock is whole: none wider than the block, the block inside each clipping
     *  Group above it, and its rows there whole (all of them, or a whole number of rows where it scrolls). */
    static void assertWhole(Object block) throws Exception {
        int x = (Short) get(block, "left"), y = (Short) get(block, "top"), w = (Short) get(block, "width"), h = (Short) get(block, "height");
        // The font's header byte 2 is taken as the line height.
        int lineH = ((byte[]) get(get(get(block, "font"), "drawable"), "header"))[2];
        if (!whole(block)) fail(label(block) + ": a line wider than " + w);
        for (Object g = get(block, "parent"); g != null; g = get(g, "parent")) {
            int ox = (Short) get(g, "offsetX"), oy = (Short) get(g, "offsetY"), gw = (Short) get(g, "width"), gh = (Short) get(g, "height");
            // A block taller than the clip must show whole rows. For example, with lineH 16, a
            // clip 48 high passes and 50 fails.
            if ((Boolean) get(g, "clipped") && (x < ox || x + w > ox + gw || (h <= gh ? y < oy || y + h > oy + gh : gh % lineH != 0)))
                fail(label(block) + ": " + w + "x" + h + " at " + x + "," + y + " cut by a clip of " + gw + "x" + gh + " at " + ox + "," + oy);
            // x and y are moved into the parent's coordinates, with its scroll offset taken off.
            x += (Short) get(g, "left") - ox;
            y += (Short) get(g, "top") - oy;
        }
    }

    /** The message box of a game screen as "speaker: text". */
    static String speech(Object w) throws Exception {
        Object b = get(w, "mainPanel");
        return label(get(b, "panel")) + ": " + label(get(b, "titleBar"));
    }

    /** The widget's box on the screen: {left, top, right, bottom} (its parents' places and scroll offsets added up). */
    static int[] box(Object w) throws Exception {
        int x = (Short) get(w, "left"), y = (Short) get(w, "top");
        for (Object p = get(w, "parent"); p != null; p = get(p, "parent")) {
            // Each parent's place is added and its scroll offset taken off.
            x += (Short) get(p, "left") - (Short) get(p, "offsetX");
            y += (Short) get(p, "top") - (Short) get(p, "offsetY");
        }
        return new int[] {x, y, x + (Short) get(w, "width"), y + (Short) get(w, "height")};
    }

    /** The result (PartyScreen2): its two texts in turn on the title bar, each passed with the left soft key, then
     *  the case list. */
    static void result(long ms, String first, String second) throws Exception {
        Object box = get(get(await("PartyScreen2", ms), "messageBox"), "titleBar");
        assertEquals(first, label(box));
        key(LEFT_SOFT);
        assertEquals(second, label(box));
        key(LEFT_SOFT);
        await("SlotMenuScreen", 20000);
    }

    /** Whether a filled stamp of the reveal (MissionScene) stands level with a row whose verdict reads "Wrong": the
     *  suspect's, room's or item's from its picture down to its verdict, or the whole solution's verdict. */
    static boolean stampBesideWrong(Object m) throws Exception {
        Object[] stamps = (Object[]) get(m, "slots"), pictures = (Object[]) get(m, "portraits"), verdicts = (Object[]) get(m, "frames");
        for (int i = 0; i < 4; i++) {
            // The three parts span from picture top to verdict bottom. The fourth row is the
            // verdict alone, so verdicts needs four entries.
            int top = box(i < 3 ? pictures[i] : verdicts[i])[1], bottom = box(verdicts[i])[3];
            for (Object s : stamps)
                if (label(verdicts[i]).equals("Wrong") && get(s, "frame") != null && box(s)[1] < bottom && box(s)[3] > top) return true;
        }
        return false;
    }

    /** Whether a TextBlock's text (each of its measured lines) is whole inside its box. */
    static boolean whole(Object text) throws Exception {
        // A block with no measured lines counts as whole.
        for (short w : (short[]) get(text, "widths")) if (w > (Short) get(text, "width")) return false;
        return true;
    }

    /** The row a picker list (SelectableList) shows: its rows stand at distinct places, only the selected one is
     *  marked (pressed) and the list's window is scrolled to it. */
    static String shownRow(Object list) throws Exception {
        Object[] rows = (Object[]) get(list, "items");
        int selected = (Integer) get(list, "selectedIndex");
        java.util.Set<Object> tops = new java.util.HashSet<>();
        for (int i = 0; i < (Integer) get(list, "count"); i++) {
            // Two rows on one top means they overlap, and the test fails.
            if (!tops.add(get(rows[i], "top"))) fail("picker rows " + i + " and another at " + get(rows[i], "top"));
            if ((Boolean) get(rows[i], "pressed") != (i == selected)) fail("picker row " + i + " marked: " + get(rows[i], "pressed"));
        }
        // The selected row's top must equal the host's scroll offset, so the window starts at that
        // row.
        if (!get(rows[selected], "top").equals(get(get(list, "host"), "offsetY"))) fail("picker window not on row " + selected);
        return label(rows[selected]);
    }
}
