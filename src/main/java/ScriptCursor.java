/**
 * Walks a script held as a sequence of int values reached through valueAt. position is the read
 * cursor and baseIndex the start of the current block. Each next* method moves the cursor forward
 * one step before reading, so it returns the value after the current one. Only baseIndex is saved,
 * so a load puts the cursor back at the block start.
 */
public abstract class ScriptCursor extends Scene
{

    public abstract int getSize();

    public abstract int getStart();

    public abstract int valueAt(int i);

    public abstract RichText getModel();

    public abstract void update();

    public abstract int getLimit();

    public final int nextTextId()
    {
        return valueAt(++position);
    }

    public final int nextSubScreenId()
    {
        return valueAt(++position);
    }

    public final int nextScreenId()
    {
        return valueAt(++position);
    }

    public final int nextCommandType()
    {
        return valueAt(++position);
    }

    public abstract void onCommand(int commandId, int firstArg, int secondArg);

    public void read(StreamBuffer buffer)
    {
        // Both cursors start at the saved block start.
        position = baseIndex = buffer.readInt();
    }

    public void write(StreamBuffer buffer)
    {
        buffer.writeInt(baseIndex);
    }

    public final int getState()
    {
        return 4;
    }

    public final boolean isNotEnd()
    {
        // -124 marks the end of a block.
        return valueAt(position) != -124;
    }

    public abstract boolean isActive();

    public final boolean matchesSolution(int suspect, int item, int room)
    {
        PlayerState session = GameApp2.getInstance().getSession();
        return session.isCrimeRoom(room) && session.isCulprit(suspect) && session.isWeapon(item);
    }

    // Advances until a -127 or -123 marker and moves the read position there.
    public final void skipToMarker()
    {
        int i;
        // The search starts one past baseIndex and stops on the first -127 or -123, which must
        // exist ahead or valueAt will be asked for indexes past the end.
        do
            i = valueAt(++baseIndex);
        while(i != -127 && i != -123);
        position = baseIndex;
    }

    public final void rewindToBase()
    {
        // Rewinding happens only when the cursor sits on an end marker; otherwise it stays where
        // it is.
        if(valueAt(position) == -124)
            position = baseIndex;
    }

    public int baseIndex;
    public int position;
}
