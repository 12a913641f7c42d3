import java.io.ByteArrayInputStream;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/*
 * One sound's MMAPI player. The sound bytes are kept from the archive and
 * the player is created on demand in a slot of the shared SoundPool, which
 * closes the least recently used one when all 4 slots are taken.
 */
public final class Player2 {
    public Player player;
    public String name;
    public String contentType;
    public byte[] data;

    // int byte count, then the sound file's bytes
    public final void load(StateReader sr) {
        this.data = sr.readBytes(sr.readInt());
    }

    public final void create() {
        SoundPool pool = VolumeControl2.getInstance().player;
        // The name is the content type, so the pool finds its slot by content type.
        this.name = this.contentType;
        // The slot is found before the player exists. If creation fails, put is skipped and the
        // slot is left unfilled.
        int idx = pool.findSlot(true, this.name);
        try {
            this.player = Manager.createPlayer(new ByteArrayInputStream(this.data), this.contentType);
            this.player.addPlayerListener(pool);
            this.player.realize();
        } catch (Exception e) {
            // If realize fails, the half-made player is closed, so it holds nothing. With player
            // null, getState reports CLOSED.
            if (this.player != null)
                this.player.close();
            this.player = null;
            return;
        }
        pool.put(this, idx);
    }

    public final int getState() {
        // A sound that was never created, or has been closed, reads as CLOSED.
        return this.player != null ? this.player.getState() : Player.CLOSED;
    }

    public final void prefetch() {
        try {
            // With no player, the call fails inside the try and is swallowed. prefetch and stop
            // then do nothing.
            this.player.prefetch();
        } catch (Exception e) {
        }
    }

    public final void stop() {
        try {
            this.player.stop();
        } catch (Exception e) {
        }
    }

    public final void close() {
        // The sound leaves the pool before its player closes. This runs even when no player
        // exists.
        VolumeControl2.getInstance().player.remove(this);
        if (this.player != null)
            this.player.close();
        this.player = null;
    }
}
