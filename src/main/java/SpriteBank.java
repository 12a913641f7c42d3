public final class SpriteBank {

    public Resource[] primaryBank;
    public Resource[] secondaryBank = null;
    public int current;
    public Resource overlay;

    public SpriteBank() {
        primaryBank = null;
        secondaryBank = new Resource[9];
        primaryBank = new Resource[4];
    }

    public final void loadPrimary() {
        Resource[] bank = this.primaryBank;
        if(bank[0] == null) {
            bank[0] = ResourceCache.fetch(65538);
            bank[1] = ResourceCache.fetch(-2137390947);
        }
    }

    public final void releasePrimary() {
        releaseAll(primaryBank, 4);
    }

    public final void loadOverlay(int kind) {
        overlay = ResourceCache.fetch(kind);
    }

    public final void releaseOverlay() {
        if(overlay != null) {
            ResourceCache.release(overlay);
            overlay = null;
        }
    }

    private void releaseAll(Resource[] arr, int cnt) {
        for(int i = 0; i < cnt; i++) {
            if(arr[i] != null) {
                ResourceCache.release(arr[i]);
                arr[i] = null;
            }
        }
    }

    public final void loadSecondary() {
        Resource[] bank = this.secondaryBank;
        if(bank[0] == null) {
            bank[0] = ResourceCache.fetch(0);
            bank[1] = ResourceCache.fetch(-2137522020);
            bank[2] = ResourceCache.fetch(-2137259874);
            bank[3] = ResourceCache.fetch(5243040);
            bank[4] = ResourceCache.fetch(2621520);
            bank[5] = ResourceCache.fetch(589842);
            bank[6] = ResourceCache.fetch(819225);
            bank[7] = ResourceCache.fetch(1409067);
            bank[8] = ResourceCache.fetch(294921);
            GameContext.getInstance().getWorld().playSound(98307);
        }
    }

    public final void closeMenu() {
        GameContext.getInstance().getWorld().playSound(175);
        releaseAll(secondaryBank, 9);
    }

}
