/*
 * Holds a set of child targets that advance together: each onValue call optionally rescales the
 * incoming step by timeScale, adds it to offset and passes both to every child. Children removed
 * during a pass leave null slots and are only compacted at the end of onValue, so indexes in a
 * running loop stay valid. Nested groups forward refresh calls down the tree.
 */
import java.util.Vector;

public final class ObjectGroup extends Target {

    public ObjectGroup()
    {
        // timeScale starts at 2^16, the value onValue compares against to skip scaling entirely.
        timeScale = FixedMath.fromRaw(FixedMath.powerOfTwo(16));
        dirty = false;
        remainder = FixedMath.fromRaw(FixedMath.zero());
        children = VectorUtils.newVector();
    }

    public final void onValue(int i, int j)
    {
        if(!isStopped())
        {
            // The step is scaled in 16-bit fixed point, and the part lost when taking the whole
            // value is kept in remainder and added on the next call, so small fractional steps add
            // up over several calls instead of being dropped.
            if(!FixedMath.equalsFixed(FixedMath.powerOfTwo(16), timeScale))
            {
                int k = FixedMath.shiftLeft(j, 16);
                int l = FixedMath.scaleRight(timeScale, 16, k);
                int i1 = FixedMath.fromRaw(FixedMath.addFixed(remainder, l));
                j = FixedMath.shiftRight(16, i1);
                remainder = FixedMath.subtractFixed(FixedMath.shiftLeft(j, 16), i1);
            }
            offset = offset + j;
            layoutChildren(offset, j);
        }
        // Compaction runs even when the group is stopped, so removals made elsewhere are still
        // cleaned up.
        compactChildren();
    }

    private boolean isStopped()
    {
        // A zero time scale counts as stopped, as does the stopped flag.
        return stopped || FixedMath.equalsFixed(FixedMath.zero(), timeScale);
    }

    public final void read(StateReader reader)
    {
        offset = reader.readInt();
        stopped = reader.readBoolean();
        timeScale = reader.readIntValue();
        VectorUtils.loadFrom(reader, children);
        // dirty is cleared after loading the children.
        dirty = false;
    }

    public final void refreshChildren()
    {
        for(int i = VectorUtils.initialSize(); i < VectorUtils.size(children); i++)
        {
            Target child = VectorUtils.elementAt(i, children);
            if(child == null)
            {
                continue;
            }
            // AnimatedActor children clear their update flag and nested groups recurse; other
            // targets are skipped.
            if(child instanceof AnimatedActor)
            {
                ((AnimatedActor)child).clearUpdateFlag();
            }
            else
            if(child instanceof ObjectGroup)
            {
                ((ObjectGroup)child).refreshChildren();
            }
        }
    }

    public final void reset()
    {
        offset = 0;
        stopped = true;
    }

    public final void unlock()
    {
        stopped = false;
    }

    public final void addChild(Target child)
    {
        // Adding a child that is already present does nothing, so each child appears at most once.
        if(!containsChild(child))
        {
            VectorUtils.append(child, children);
        }
    }

    public final void removeChild(Target child)
    {
        int j = VectorUtils.indexOf(child, children);
        if(j >= 0)
        {
            // The slot is set to null instead of being removed, so a layoutChildren loop in
            // progress does not skip the element after it; compactChildren later closes the hole.
            VectorUtils.replaceAt(null, j, children);
            dirty = true;
        }
    }

    public final boolean containsChild(Target child)
    {
        return VectorUtils.indexOf(child, children) >= 0;
    }

    // Fills the null slots left by removeChild with the last elements.
    private void compactChildren()
    {
        if(!dirty)
        {
            return;
        }
        Vector vector = children;
        do
        {
            int i = VectorUtils.indexOf(null, vector);
            if(i == -1)
            {
                break;
            }
            // Each hole is filled with the last element and the tail is dropped, so order is not
            // kept: with [A, null, C, D], D moves to index 1, giving [A, D, C]. A null last
            // element simply lands in the hole and is found again on the next pass.
            VectorUtils.replaceAt(VectorUtils.elementAt(VectorUtils.size(vector) - 1, vector), i, vector);
            VectorUtils.removeAt(VectorUtils.size(vector) - 1, vector);
        }
        while(true);
        dirty = false;
    }

    private void layoutChildren(int i, int j)
    {
        // k is the child count before the loop; children appended while it runs (index k or above)
        // get a step of 0 on this pass.
        int k = VectorUtils.size(children);
        for(int l = 0; l < VectorUtils.size(children); l++)
        {
            Target child = VectorUtils.elementAt(l, children);
            if(child == null)
            {
                continue;
            }
            if(l >= k)
            {
                j = 0;
            }
            child.onValue(i, j);
        }

    }

    public final void setTimeScale(int i)
    {
        timeScale = FixedMath.shiftRightChecked(0, i);
    }

    public int offset;
    public int timeScale;
    public int remainder;
    public boolean stopped;
    public Vector children;
    public boolean dirty;
    public static ObjectGroup castTo(Object o) {
        return (ObjectGroup) o;
    }

}
