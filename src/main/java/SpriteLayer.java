/**
 * Builds a child renderer from cached state and sizes both it and this group as a strip whose
 * height is rowHeight times frameScale. createRenderer must run before draw, which fetches the
 * resource slot, picks state 6 or, when alternate is set, 7, and then parents the renderer.
 * release detaches the renderer and returns the fetched slot to the cache.
 */
public final class SpriteLayer extends Group {
    public PackedState renderer;
    public int frameScale;
    public boolean alternate;
    public Slot resource;

    public SpriteLayer(int i, boolean z) {
        this.frameScale = i;
        this.alternate = z;
    }

    public final void release() {
        // The renderer is detached from this group before the reference is dropped.
        this.renderer.setParent((Group) null);
        this.renderer = null;
        ModelCache.release(this.resource);
        this.resource = null;
    }

    public final void createRenderer() {
        this.renderer = new PackedState();
    }

    public final void draw() {
        int rowHeight = GameConstants.getSpriteRowHeight();
        int layerWidth = GameConstants.getSpriteLayerWidth();
        this.resource = ModelCache.fetch(2719827);
        StateReader entity = this.resource.entity;
        int i = 6;
        if (this.alternate) {
            i = 7;
        }
        short[] state = Vec3Util.cast(entity.getObject(i));
        this.renderer.setState(state);
        // For example, a row height of 10 with frameScale 3 gives a height of 30; the result is
        // narrowed to short.
        short scaled = (short) (rowHeight * this.frameScale);
        this.renderer.setSize((short) GameConstants.getSpriteLayerWidth(), scaled);
        setSize((short) layerWidth, scaled);
        this.renderer.setParent(this);
    }

    public static short getDefaultWidth() {
        return (short) GameConstants.getSpriteDefaultWidth();
    }
}
