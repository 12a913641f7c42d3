/**
 * Holds cache slots in two fixed arrays, four primary and nine secondary, plus one overlay slot.
 * loadPrimary and loadSecondary fetch only when entry 0 is empty, so repeated calls do not fetch
 * again. The release methods return every non-null entry to ModelCache and null it, so a later
 * load fetches again. loadSecondary also loads sound bank 98307, and releaseSecondary loads bank
 * 175 before releasing its slots.
 */
public final class SpriteBank {

    public Slot[] primaryBank;
    public Slot[] secondaryBank = null;
    public int current;
    public Slot overlay;

    public SpriteBank() {
        primaryBank = null;
        secondaryBank = new Slot[9];
        primaryBank = new Slot[4];
    }

    /**
     * Fills only entries 0 and 1; entries 2 and 3 stay null, and releaseAll skips them.
     */
    public final void loadPrimary() {
        Slot[] bank = this.primaryBank;
        if(bank[0] == null) {
            bank[0] = ModelCache.fetch(65538);
            bank[1] = ModelCache.fetch(-2137390947);
        }
    }

    public final void releasePrimary() {
        releaseAll(primaryBank, 4);
    }

    public final void loadOverlay(int kind) {
        overlay = ModelCache.fetch(kind);
    }

    public final void releaseOverlay() {
        if(overlay != null) {
            ModelCache.release(overlay);
            overlay = null;
        }
    }

    /**
     * cnt must not exceed the array's length; null entries are skipped.
     */
    private void releaseAll(Slot[] arr, int cnt) {
        for(int i = 0; i < cnt; i++) {
            if(arr[i] != null) {
                ModelCache.release(arr[i]);
                arr[i] = null;
            }
        }
    }

    public final void loadSecondary() {
        Slot[] bank = this.secondaryBank;
        if(bank[0] == null) {
            bank[0] = ModelCache.fetch(0);
            bank[1] = ModelCache.fetch(-2137522020);
            bank[2] = ModelCache.fetch(-2137259874);
            bank[3] = ModelCache.fetch(5243040);
            bank[4] = ModelCache.fetch(2621520);
            bank[5] = ModelCache.fetch(589842);
            bank[6] = ModelCache.fetch(819225);
            bank[7] = ModelCache.fetch(1409067);
            bank[8] = ModelCache.fetch(294921);
            GameApp2.getInstance().getSoundPlayer().loadSoundBank(98307);
        }
    }

    public final void releaseSecondary() {
        GameApp2.getInstance().getSoundPlayer().loadSoundBank(175);
        releaseAll(secondaryBank, 9);
    }

}
