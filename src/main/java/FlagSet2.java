/** A fixed array of boolean values. */
public final class FlagSet2
{
    public boolean flags[];
    
    public FlagSet2()
    {
        flags = new boolean[9];
        
        for (int i = 0; i < 9; i++)
        {
            flags[i] = true;
        }
    }

    /** reads the flags via the given stream. */
    public final void readFlags(StreamBuffer stream)
    {
        for (int i = 0; i < 9; i++)
        {
            this.flags[i] = stream.readBool();
        }
    }
    
    /** writes the flags via the given stream. */
    public final void writeFlags(StreamBuffer stream)
    {
        for (int i = 0; i < 9; i++)
        {
            stream.writeBool(this.flags[i]);
        }
    }

    /** Unsets all flags. */
    public final void clearAll()
    {
        for (int i = 0; i < 9; i++)
        {
            this.flags[i] = false;
        }
    }
    
    /**
     * Returns whether the given flag was set.
     * @param index The index to read
     * @return true if the flag was set
     */
    public final boolean getFlag(int index)
    {
        return flags[index];
    }
    
    /** changes the state of the given flag. */
    public final void setFlag(int id, boolean value)
    {
        this.flags[id] = value;
    }
}
