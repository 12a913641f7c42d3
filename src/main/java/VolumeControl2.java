/**
 * Keeps one shared volume level from 0 to 255 and one sound channel, registered on GameContext2 so
 * static helpers can reach it. volumeUp and volumeDown step by 51, five steps across the range,
 * then setVolume clamps the value, copies it into lastVolume and tells each channel to refresh.
 * scaleVolume and getVolumePercent turn lastVolume and a given level into a scaled number.
 */
public final class VolumeControl2 {
    public boolean muted;
    public short volume = 255;
    public SoundPool player = new SoundPool();
    public ResourceSlot[] channels = null;
    public short lastVolume;

    public final ResourceSlot getChannel(int i) {
        return this.channels[i];
    }

    public VolumeControl2() {
        this.lastVolume = this.volume;
        // The constructor registers itself, so constructing directly also replaces the instance
        // that getInstance returns.
        GameContext2.getInstance().volumeController = this;
        this.channels = ResourceSlot.createArray(1);
    }

    public final void setSoundMuted(boolean mute) {
        SoundPool.setSoundMuted(mute);
    }

    public final boolean isSoundMuted() {
        return SoundPool.isSoundMuted();
    }

    public final void stopChannels() {
        // The gate is held while channels stop and released afterwards.
        ThreadGate.acquire();
        for (int i = 0; i < 1; i++) {
            this.channels[i].stopPlaying();
        }
        ThreadGate.release();
    }

    private void setVolume(short c) {
        // Clamping keeps steps in range, for example 255 + 51 = 306 becomes 255 and 0 - 51 becomes
        // 0.
        if (c > 255) {
            c = 255;
        }
        if (c < 0) {
            c = 0;
        }
        this.volume = c;
        this.lastVolume = this.volume;
        for (int i = 0; i < 1; i++) {
            this.channels[i].refreshVolume();
        }
    }

    public static void volumeUp() {
        VolumeControl2 control = GameContext2.getInstance().volumeController;
        control.setVolume((short) (control.volume + 51));
    }

    public static void volumeDown() {
        VolumeControl2 control = GameContext2.getInstance().volumeController;
        control.setVolume((short) (control.volume - 51));
    }

    private static int scaleVolume(short s, int i) {
        // Multiplies and shifts right by 16; for i = 100, s = 255 and lastVolume = 255, 6502500 >>
        // 16 gives 99.
        return (i * s * GameContext2.getInstance().volumeController.lastVolume) >> 16;
    }

    public static int getVolumePercent(short s) {
        return scaleVolume(s, 100);
    }

    public static VolumeControl2 getInstance() {
        // Creates the controller on first use.
        if (GameContext2.getInstance().volumeController == null) {
            GameContext2.getInstance().volumeController = new VolumeControl2();
        }
        return GameContext2.getInstance().volumeController;
    }
}
