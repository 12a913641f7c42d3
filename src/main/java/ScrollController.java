/**
 * Drives a vertical indicator for an item group: the owner group is the track and its first child
 * the moving part. The track is resized to fit the layout's second child and hidden when the items
 * fit, and the moving part is placed in proportion to the layout's scroll position.
 */
public final class ScrollController {
    public ItemGroup layout;
    public Widget scrollTarget;
    public Group owner;

    private void setScrollable(boolean value) {
        this.scrollTarget.setVisible(value);
        this.owner.setVisible(value);
    }

    private void setOwnerParent(Group ani) {
        this.owner.setParent(ani);
    }

    public final void bind(ItemGroup il) {
        this.layout = il;
        this.updateScroll();
    }

    /**
     * Must run before bind or updateScroll, which both use scrollTarget.
     */
    public final void captureTarget() {
        this.scrollTarget = this.owner.childAt(0);
    }

    public final void updateScroll() {
        Group container = (Group) this.layout.childAt(1);
        // Track height is the container's height minus its first two children's heights.
        short scY = (short) (container.height - (container.childAt(0).height + container.childAt(1).height));
        short mw = this.owner.width;
        this.owner.setSize(mw, scY);
        if (this.layout.count == 0 || this.layout.getScrollExtent() <= this.layout.getViewExtent()) {
            this.setScrollable(false);
            return;
        }
        this.setScrollable(true);
        this.applyScroll();
    }

    public final void applyScroll() {
        if (this.layout.count != 0 && this.layout.getScrollExtent() > this.layout.getViewExtent()) {
            final int amaxScrollY = this.owner.height - this.scrollTarget.height;
            final int apos = this.layout.scrollPosition();
            // The fixed-point product is shifted right by 16 bits and capped at the track's free
            // space.
            short scrollY = (short) (FixedMath.shiftRight(16, FixedMath.multiplyFixed(amaxScrollY, apos)));
            if (scrollY > amaxScrollY) {
                scrollY = (short) amaxScrollY;
            }
            this.scrollTarget.setPosition(this.scrollTarget.left, scrollY);
        }
    }

    public final void release() {
        this.setOwnerParent(null);
        this.scrollTarget = null;
        this.owner = null;
        this.layout = null;
    }

    public ScrollController(Group layer) {
        this.owner = layer;
    }
}
