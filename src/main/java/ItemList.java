import java.util.Vector;

/**
 * Simple vector with typed helper methods.
 */
public final class ItemList
{

	public Vector items;

	/**
	 * Create the vector with the provided initial capacity.
	 */
	public ItemList(int cap)
	{
		items = new Vector(cap);
	}

	/**
	 * Remove all items from the list.
	 */
	public final void clear()
	{
		items.removeAllElements();
	}

	/**
	 * Add a new entry.
	 */
	public final void add(PlayerSlots el)
	{
		items.addElement(el);
	}

	public ItemList()
	{
		this(10);
	}

	/**
	 * Number of elements stored.
	 */
	public final int size()
	{
		return items.size();
	}

	/**
	 * Access the entry at the given index.
	 */
	public final PlayerSlots get(int i)
	{
		return (PlayerSlots) items.elementAt(i);
	}
}
