/**
 * Thin wrapper around {@link Player2}.
 */
public final class MediaHolder
{

	/**
	 * Plain cast: a null argument returns null, and any object that is not a MediaHolder throws
	 * ClassCastException.
	 */
	public static MediaHolder castFrom(Object obj)
	{
		return (MediaHolder) obj;
	}

	private static String mimeTypeOf(int format)
	{
		// Codes 2, 9, 11, 12 and any unlisted value fall through to "Undefined"; for example, 8
		// gives "audio/mpeg".
		switch (format)
		{
			case 0: // '\0'
				return "audio/x-wav";
			case 1: // '\001'
				return "audio/midi";
			case 8: // '\b'
			{
				return "audio/mpeg";
			}
			case 10: // '\n'
				return "audio/amr";
			case 7: // '\007'
				return "text/x-imelody";
			case 6: // '\006'
				return "application/x-smaf";
			case 4: // '\004'
				return "audio/aac";
			case 3: // '\003'
				return "audio/vnd.qcelp";
			case 5: // '\005'
				return "audio/x-tone-seq";
			case 2: // '\002'
			case 9: // '\t'
			case 11: // '\013'
			case 12: // '\f'
				break;
		}
		return "Undefined";
	}

	public Player2 player;

	public MediaHolder()
	{
		this.player = new Player2();
	}

	/**
	 * Create the player for the supplied audio type and stream.
	 */
	public final void setSource(StateReader sr)
	{
		// The format code must be the first int in the stream, since it is read before the player
		// loads the rest.
		String type = mimeTypeOf(sr.readInt());
		// Each call replaces the current player.
		player = new Player2();
		// Set before load so the new player has its type while loading.
		player.contentType = type;
		player.load(sr);
	}
}
