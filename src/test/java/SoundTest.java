import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Job 3, sound: "Yes" at the start turns it on and the splash plays the title music through Player2 on
 * MicroEmulator's Manager.createPlayer; the options toggle (-49/-48) turns it off and on; a pause mutes it.
 */
public class SoundTest {
    @Test(timeout = 90000)
    public void musicPlaysAndTheOptionToggles() throws Exception {
        Game.start();
        Game.await("StageScene", 20000);
        Game.key(Game.FIRE);
        Game.await("ShiftedRule", 5000);
        Game.key(Game.LEFT_SOFT);
        Game.await("Panel", 15000);
        Object volume = Game.get(MIDletBridge.getCurrentMIDlet().getClass().getClassLoader().loadClass("clue")
                .getField("gameState").get(null), "volumeController");                   // VolumeControl2
        Object channel = Game.get(((Object[]) Game.get(volume, "channels"))[0], "core");   // SoundPlayer2
        // the title music went to Manager.createPlayer (a machine without an audio line refuses it: its player stays null)
        Object music = Game.get(channel, "player");                                     // Player2
        assertEquals("audio/x-wav", Game.get(music, "name"));
        assertNotNull(Game.get(music, "data"));
        Game.key(Game.LEFT_SOFT);
        Game.await("Level", 5000);

        Object w = Game.choose(2, "SettingsScreen");
        Object soundPlayer = Game.get(Game.engine(), "soundPlayer");                                 // SoundPlayer
        Object sound = Game.get(Game.get(w, "list"), "items");
        assertEquals((short) -49, Game.get(((Object[]) sound)[0], "value"));             // on: its command turns it off
        Game.key(Game.FIRE);
        assertEquals(false, Game.get(soundPlayer, "enabled"));
        assertEquals((short) -48, Game.get(((Object[]) sound)[0], "value"));
        Game.key(Game.FIRE);
        assertEquals(true, Game.get(soundPlayer, "enabled"));

        MIDletBridge.getMIDletAccess().pauseApp();
        assertEquals(true, Game.get(volume, "muted"));
        MIDletBridge.getMIDletAccess().startApp();
        Thread.sleep(500);
        assertEquals(false, Game.get(volume, "muted"));
    }
}
