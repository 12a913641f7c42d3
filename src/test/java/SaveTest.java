import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * Job 10: the settings survive a restart of the MIDlet (same record store). The saves alternate between the
 * CRC-checked records a1 and a2 (MenuController, SaveSlot); when the newer one is damaged, the older one is read.
 */
public class SaveTest {
    @Test(timeout = 150000)
    public void settingsSurviveRestartsAndADamagedRecord() throws Exception {
        Game.toTitle();                                                 // Russian, sound on
        Game.choose(2, "SettingsScreen");
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);                                            // vibration off
        quit();                                                         // -> a2, revision 1

        Game.restart();                                                 // no language question: it was saved
        Object engine = Game.engine();
        assertEquals((short) 31, Game.get(Game.get(engine, "languages"), "selected"));
        Object w = Game.choose(2, "SettingsScreen");
        assertEquals((short) -55, Game.get(((Object[]) Game.get(Game.get(w, "list"), "items"))[1], "value"));   // off
        Game.key(Game.DOWN);
        Game.key(Game.DOWN);
        Game.key(Game.FIRE);                                            // tips off
        quit();                                                         // -> a1, revision 2

        Common emulator = (Common) MIDletBridge.getMicroEmulator();
        RecordStore a1 = emulator.getRecordStoreManager().openRecordStore("a1", false);
        byte[] record = a1.getRecord(1);
        record[record.length / 2] ^= 0x55;                              // its CRC no longer matches
        a1.setRecord(1, record, 0, record.length);
        a1.closeRecordStore();

        Game.restart();                                                 // a2 gives way: tips on, vibration off
        Object save = Game.get(Game.engine(), "savedState");
        assertEquals(true, Game.get(save, "paused"));
        w = Game.choose(2, "SettingsScreen");
        assertEquals((short) -55, Game.get(((Object[]) Game.get(Game.get(w, "list"), "items"))[1], "value"));
    }

    private static void quit() throws Exception {
        Game.key(Game.RIGHT_SOFT);
        Game.await("Level", 5000);
        Game.choose(5, "ResultDialog");
        Game.key(Game.FIRE);
        Thread.sleep(1000);
    }
}
