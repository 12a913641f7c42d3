import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/**
 * Job 1, the start (issue 3): the MIDlet, started headless in MicroEmulator in this JVM with the archive
 * the build packs, shows the language choice, the sound question, the logos, the splash and the title menu,
 * in that order as its keys are pressed, with the texts and commands of the archive.
 * The game's classes live in MicroEmulator's MIDlet class loader, so their fields are read by reflection
 * (fields only: a reflective method call would make the JDK define an accessor class in that loader).
 */
public class GameStartTest {
    static final int DOWN = -2, FIRE = -5, LEFT_SOFT = -6;

    static Object get(Object o, String name) throws Exception {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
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
        if (MIDletBridge.getCurrentMIDlet() == null) return null;
        ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
        Object state = loader.loadClass("clue").getField("gameState").get(null);   // GameApp2.getInstance()
        Object app = state == null ? null : get(state, "display");
        Object engine = app == null ? null : get(app, "engine");
        Object queue = engine == null ? null : get(engine, "battle");
        return queue == null ? null : get(queue, "finishedTask");
    }

    static Object await(String cls, long ms) throws Exception {
        Object w = null;
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(100)) {
            w = window();
            if (w != null && w.getClass().getName().equals(cls)) {
                Thread.sleep(300);
                return w;
            }
        }
        fail("expected " + cls + " on screen, found " + (w == null ? "none" : w.getClass().getName()));
        return null;
    }

    static void key(int code) throws Exception {
        DisplayAccess d = MIDletBridge.getMIDletAccess().getDisplayAccess();
        d.keyPressed(code);
        Thread.sleep(150);
        d.keyReleased(code);
        Thread.sleep(300);
    }

    static String text(Object richText) throws Exception {
        short[] chars = (short[]) get(richText, "chars");
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < chars.length && chars[i] != 0; i++) b.append((char) chars[i]);
        return b.toString();
    }

    /** The text of the first TextBlock in the widget's subtree. */
    static String label(Object widget) throws Exception {
        if (widget.getClass().getName().equals("TextBlock")) return text(get(widget, "text"));
        Class<?> c = widget.getClass();
        while (c != null && !c.getName().equals("Group")) c = c.getSuperclass();
        if (c == null) return null;
        for (Object w = get(widget, "head"); w != null; w = get(w, "parentLink")) {
            String s = label(w);
            if (s != null) return s;
        }
        return null;
    }

    static String softKey(Object window, String which) throws Exception {
        Object key = get(get(window, which), "target");
        return label(key) + " " + get(key, "value");
    }

    static List<String> menu(Object window) throws Exception {
        Object list = get(window, "list");
        Object[] items = (Object[]) get(list, "items");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < (Integer) get(list, "count"); i++) rows.add(label(items[i]) + " " + get(items[i], "value"));
        return rows;
    }

    @Test(timeout = 60000)
    public void startsAndReachesTheTitleMenu() throws Exception {
        java.util.Locale.setDefault(java.util.Locale.ENGLISH);   // microedition.locale "en": no language known yet
        Thread emulator = new Thread() {
            public void run() {
                org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/large/device.xml", "clue"});
            }
        };
        emulator.setDaemon(true);
        emulator.start();

        Object w = await("StageScene", 20000);
        assertEquals(Arrays.asList("\u010Ce\u0161tina -92", "Polski -111", "\u0420\u0443\u0441\u0441\u043A\u0438\u0439 -115",
                "T\u00FCrk\u00E7e -125"), menu(w));
        assertEquals("\u0412\u044B\u0445\u043E\u0434 -59", softKey(w, "overlay"));   // Russian until chosen
        key(DOWN);
        assertEquals("Se\u00E7", softKey(w, "effect").split(" ")[0]);                // the soft keys follow the cursor
        assertEquals("\u00C7\u0131k\u0131\u015F -59", softKey(w, "overlay"));
        key(FIRE);

        w = await("ShiftedRule", 5000);
        assertEquals("Do you want to play with sound?", label(get(w, "content")));
        assertEquals("Yes -48", softKey(w, "effect"));
        assertEquals("No -49", softKey(w, "overlay"));
        key(LEFT_SOFT);

        await("ProgressDisplay", 5000);
        w = await("Panel", 10000);
        assertEquals("Skip 97", softKey(w, "effect"));
        w = await("Level", 6000);
        assertEquals(Arrays.asList("Play -81", "Cases -12", "Options -15", "Help -26", "About -29", "Exit -30"), menu(w));
        assertEquals("Clue", text(get(w, "caption")));
        assertNotNull(get(w, "indicator"));
    }
}
