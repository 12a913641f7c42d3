/**
 * Wraps one SoundPlayer2 per slot and forwards each sound call to it; createArray builds count
 * independent slots.
 */
public final class ResourceSlot {
    public SoundPlayer2 core = new SoundPlayer2();

    public final void loadSound(MediaHolder sound) {
        this.core.setSound(sound);
    }

    public final void startPlaying() {
        this.core.play();
    }

    public final void stopPlaying() {
        this.core.stopSound();
    }

    public final short getSoundVolume() {
        return this.core.getVolume();
    }

    public final void setRepeat(boolean enable) {
        this.core.setLooping(enable);
    }

    public final boolean isRepeating() {
        return this.core.isLooping();
    }

    public final void refreshVolume() {
        this.core.applyVolume();
    }

    public final MediaHolder getCurrentSound() {
        return this.core.currentSound;
    }

    /**
     * A count of 0 gives an empty array, and each slot gets its own player.
     */
    public static ResourceSlot[] createArray(int count) {
        final ResourceSlot[] slots = new ResourceSlot[count];

        for (int i = 0; i < count; ++i) {
            slots[i] = new ResourceSlot();
        }

        return slots;
    }
}
