public final class SoundPlayer {
    public SpriteHolder queue;
    public ResourceSlot channel;
    public boolean enabled;

    public SoundPlayer() {
        this.queue = new SpriteHolder();
        channel = VolumeControl2.getInstance().getChannel(0);
        enabled = true;
        VibrationController.instance().setEnabled(true);
    }

    public final void play(int segmentIndex) {
        stopTracks();
        queue.setBackground(segmentIndex);
    }

    private void playTrack(int segmentIndex, boolean looping) {
        startTrack(segmentIndex, looping);
    }

    private void stopPlayback() {
        resetChannel();
    }

    public final void playEffect(int effectId) {
        if (isMusicOn()) {
            VibrationController.instance().vibrate2(effectId);
        }
    }

    public static void silence() {
        VibrationController.instance().stopVibration();
    }

    public final void clear() {
        silence();
        resetChannel();
    }

    private void startTrack(int i, boolean flag) {
        if (enabled) {
            channel.setFrame(queue.loadImage(i));
            channel.setEnabled(flag);
            channel.reset();
        }
    }

    private void resetChannel() 
    {
        channel.flush();
        channel.setFrame(null);
    }

    public final void setEnabled(boolean flag)
    {
        enabled = flag;
        if (!flag)
        {
            channel.flush();
        }
    }

    public final short getPosition()
    {
        return channel.getValue();
    }

    public static void setMusicOn(boolean on) {
        VibrationController.instance().setEnabled(on);
    }

    public static boolean isMusicOn() {
        return VibrationController.instance().enabled;
    }

    public final void queueTrack(int i)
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
