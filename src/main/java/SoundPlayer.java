/**
 * Plays sounds from a loaded bank on a single channel taken from the volume control, and forwards
 * vibration calls to the shared controller. enabled gates only the start of playback. Turning it
 * off stops the channel but leaves the sound loaded, while stopTracks and clear also unload it.
 */
public final class SoundPlayer {
    public SpriteHolder sounds;
    public ResourceSlot channel;
    public boolean enabled;

    public SoundPlayer() {
        this.sounds = new SpriteHolder();
        channel = VolumeControl2.getInstance().getChannel(0);
        enabled = true;
        // Vibration is switched on in the controller each time a player is built.
        VibrationController.instance().setEnabled(true);
    }

    public final void loadSoundBank(int bankId) {
        // The current sound is stopped and unloaded before the bank changes.
        stopTracks();
        sounds.loadBank(bankId);
    }

    private void playTrack(int soundId, boolean looping) {
        startTrack(soundId, looping);
    }

    private void stopPlayback() {
        resetChannel();
    }

    public final void vibrateFor(int duration) {
        // Requests are dropped while vibration is disabled in the controller.
        if (isVibrationOn()) {
            VibrationController.instance().vibrateFor(duration);
        }
    }

    public static void stopVibrating() {
        VibrationController.instance().stopVibration();
    }

    public final void clear() {
        stopVibrating();
        resetChannel();
    }

    private void startTrack(int soundId, boolean looping) {
        // Nothing plays while disabled, and the channel is left untouched.
        if (enabled) {
            channel.loadSound(sounds.getSound(soundId));
            channel.setRepeat(looping);
            channel.startPlaying();
        }
    }

    private void resetChannel() 
    {
        channel.stopPlaying();
        channel.loadSound(null);
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
        if (!flag)
        {
            channel.stopPlaying();
        }
    }

    public final short getSoundVolume()
    {
        return channel.getSoundVolume();
    }

    public static void setVibrationOn(boolean on) {
        VibrationController.instance().setEnabled(on);
    }

    public static boolean isVibrationOn() {
        return VibrationController.instance().enabled;
    }

    public final void playOnce(int i)
    {
        scheduleTrack(i, false);
    }

    private void scheduleTrack(int i, boolean flag)
    {
        playTrack(i, flag);
    }

    public final void stopTracks()
    {
        stopPlayback();
    }
}
