/**
 * Holds a ModelCache Slot, attaches its entity's first object as a widget under the app or
 * detaches it, and asks ModelCache whether it is ready.
 */
public final class TargetSlot {

    public Slot target;

    public final void reset() {
        target = ModelCache.fetch(0);
    }

    public final void applyTarget(boolean add) {
        Widget container = Widget.castWidget(target.entity.getObject(0));
        if(add)
            container.setParent(GameApp2.getInstance());
        else
            container.setParent(null);
    }

    public final boolean isReady() {
        return ModelCache.isReady(target);
    }
}
