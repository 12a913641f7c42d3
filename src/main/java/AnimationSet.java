/**
 * Loads six images, each with two palettes, from one cached resource and hands back an image
 * recoloured with a chosen palette. init fetches the resource and sizes both arrays, loadResources
 * fills them, and dispose clears them and releases the resource.
 */
public final class AnimationSet extends BaseScreen {
    public ProfileState[] animations = null;
    public byte[][] palettes = null;

    public final void init() {
        super.init();
        this.resourceLoader = ModelCache.fetch(819225);
        animations = new ProfileState[6];
        for (int i = 0; i < animations.length; ++i) animations[i] = null;
        palettes = new byte[12][];
        for (int i = 0; i < palettes.length; ++i) palettes[i] = null;
    }

    public AnimationSet(BaseWindow parent) {
        super(parent);
    }

    public final void attach(Group model) {
    }

    // Each image takes three entries: the image, then two palettes for it.
    public final void loadResources() {
        super.loadResources();
        for (int i = 0; i < 6; ++i) {
            // Image i sits at entry 3i and its palettes at 3i+1 and 3i+2, which are stored in
            // palettes[2i] and palettes[2i+1]; for i = 2 that is entries 6, 7 and 8 going into
            // palettes[4] and palettes[5].
            int res = (i * 3 + 0);
            animations[i] = ProfileState.cast(this.resourceLoader.entity.getObject(res));
            for (int j = 0; j < 2; ++j) {
                palettes[i * 2 + j] = ByteUtils.toByteArray(this.resourceLoader.entity.getObject(res + j + 1));
            }
        }
    }

    public final void dispose() {
        animations = null;
        palettes = null;
        super.dispose();
        ModelCache.release(this.resourceLoader);
    }

    public final boolean isLoaded() {
        return this.resourceLoader.isEntityActive();
    }

    public final DisplayItem getRecoloured(int type, int variant) {
        if (type == -1 || type >= 6) return null;
        ProfileState anim = animations[type];
        // variant must be 0 or 1. Every call with the same type returns the same stored object
        // after loading the chosen palette into it.
        anim.loadData(palettes[type * 2 + variant]);
        return anim;
    }
}
