/**
 * State block whose entries are read from and written to a stream.
 */
public final class SaveState2
{

	public ElementList entries;
	public IntPair primary;
	public int capacity;
	public int mode;
	public int selected;
	public boolean enabled;
	public IntPair secondary;

	public SaveState2()
	{
		selected = -1;
		capacity = 9;
		mode = 6;
		entries = new ElementList();
	}

	/**
	 * Clear all cached entries and reference information.
	 */
	public final void reset()
	{
		secondary = null;
		primary = null;
		for (int i = 0; i < entries.size(); i++)
			entries.get(i);

		entries.clear();
	}

	/**
	 * Search the entry list by type code.
	 */
	public final PendingItem findEntry(int kind)
	{
		PendingItem found = null;
		for (int i = 0; i < entries.size(); i++)
			if (entries.get(i).kindCode == kind)
			{
				found = entries.get(i);
				break;
			}

		return found;
	}

	/**
	 * Append a new element to the internal list.
	 */
	public final void addEntry(PendingItem el)
	{
		entries.add(el);
	}

	/**
	 * Load state from a packed stream.
	 */
	public final void readFrom(StreamBuffer stream)
	{
		secondary.read(stream);
		for (int i = 0; i < entries.size(); i++)
			entries.get(i).readState(stream);

		mode = stream.readByte();
		enabled = stream.readBool();
	}

	/**
	 * Write current state to the stream.
	 */
	public final void writeTo(StreamBuffer stream)
	{
		secondary.write(stream);
		for (int i = 0; i < entries.size(); i++)
			entries.get(i).writeState(stream);

		stream.writeByte((byte) mode);
		stream.writeBool(enabled);
	}
}
