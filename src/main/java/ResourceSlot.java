public final class ResourceSlot {
    public SoundPlayer2 core = new SoundPlayer2();

    public final void setFrame(MediaHolder frame) {
        this.core.setSound(frame);
    }

    public final void reset() {
        this.core.play();
    }

    public final void flush() {
        this.core.stopSound();
    }

    public final short getValue() {
        return this.core.getVolume();
    }

    public final void setEnabled(boolean enable) {
        this.core.setLooping(enable);
    }

    public final boolean isReady() {
        return this.core.isLooping();
    }

    public final void release() {
        this.core.applyVolume();
    }

    public final MediaHolder getFrame() {
        return this.core.currentSound;
    }

    public static ResourceSlot[] createArray(int count) {
        final ResourceSlot[] slots = new ResourceSlot[count];

        for (int i = 0; i < count; ++i) {
            slots[i] = new ResourceSlot();
        }

        return slots;
    }
}
