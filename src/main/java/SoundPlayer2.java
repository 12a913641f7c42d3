/*
 * Plays the player of one MediaHolder at a time with looping and volume, and guards the shared
 * fields with ThreadGate acquire and release pairs. setSound stops and closes the previous player,
 * adopts the new sound's player and applies the loop setting again. play passes through setSound
 * on the current sound, prefetches, then starts the player with volume applied. stopSound stops a
 * player only in state 400 or when it is flagged muted.
 */
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer2 {
    public short volume;
    public Player2 player;
    public MediaHolder currentSound;
    public boolean looping;
    public boolean muted;
    public boolean started;

    public SoundPlayer2() {
        // 255 is the top of the scale; applyVolume converts it to a percentage through
        // VolumeControl2.
        this.volume = (short) 255;
    }

    private boolean isPrefetched() {
        Player2 current = this.player;
        if (current != null && current.player != null) {
            ThreadGate.acquire();
            boolean z = current != null && current.getState() == 400;
            ThreadGate.release();
            return z;
        }
        return false;
    }

    private boolean isMuted() {
        ThreadGate.acquire();
        boolean z = this.muted;
        ThreadGate.release();
        return z;
    }

    public final void setSound(MediaHolder sound) {
        ThreadGate.acquire();
        if (this.player != null) {
            // A player flagged muted is stopped here only while the display is not paused.
            if (isPrefetched() || (isMuted() && !GameContext2.getInstance().display.paused)) {
                stopSound();
            }
            if (this.player.player != null) {
                this.player.close();
            }
        }
        this.currentSound = sound;
        if (this.currentSound != null) {
            Player2 current = sound.player;
            this.player = current;
            // Creates the underlying player only when the sound's player has none. Looping is then
            // applied again so the new player gets the stored loop count.
            if (current.player == null) {
                this.player.create();
            }
            setLooping(this.looping);
        } else {
            this.player = null;
        }
        ThreadGate.release();
    }

    public final void play() {
        if (this.currentSound != null) {
            setSound(this.currentSound);
        }
        Player2 current = this.player;
        if (current == null) {
            return;
        }
        if (current.getState() == 200) {
            current.prefetch();
        }
        ThreadGate.acquire();
        try {
            // Starts only from state 300, when started is false and sound is not muted globally.
            // Any throwable during start is swallowed, and the gate is released after the catch in
            // either case.
            if (current.getState() == 300 && !this.started && !VolumeControl2.getInstance().isSoundMuted()) {
                applyVolume();
                if (this.muted) {
                    this.muted = false;
                }
                current.player.start();
            }
        } catch (Throwable unused) {
        }
        ThreadGate.release();
    }

    public final short getVolume() {
        ThreadGate.acquire();
        short s = this.volume;
        ThreadGate.release();
        return s;
    }

    public final void setLooping(boolean z) {
        ThreadGate.acquire();
        this.looping = z;
        if (this.player != null && this.player.player != null) {
            // A loop count of -1 repeats without end; 1 plays once.
            this.player.player.setLoopCount(this.looping ? -1 : 1);
        }
        ThreadGate.release();
    }

    public final boolean isLooping() {
        ThreadGate.acquire();
        boolean z = this.looping;
        ThreadGate.release();
        return z;
    }

    public final void applyVolume() {
        ThreadGate.acquire();
        try {
            if (this.player != null) {
                VolumeControl volumeControl = (VolumeControl) this.player.player.getControl("VolumeControl");
                if (volumeControl != null) {
                    VolumeControl2.getInstance();
                    // Any exception while getting the control or setting the level is swallowed,
                    // and the gate is still released.
                    volumeControl.setLevel(VolumeControl2.getVolumePercent(this.volume));
                }
            }
        } catch (Exception unused) {
        }
        ThreadGate.release();
    }

    public final void stopSound() {
        Player2 current = this.player;
        if (current != null && current.player != null) {
            ThreadGate.acquire();
            // Let a sound that is about to end finish before stopping it.
            if (current.player.getMediaTime() > current.player.getDuration() - 240) {
                try {
                    Thread.sleep(300L);
                } catch (Exception unused) {
                }
            }
            // Clears muted together with the stop, so the flag does not cause another stop in
            // setSound.
            if (isPrefetched() || isMuted()) {
                current.stop();
                this.muted = false;
            }
            ThreadGate.release();
        }
    }
}
