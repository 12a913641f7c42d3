import javax.microedition.rms.RecordStore;

/**
 * Utility wrapper for reading and writing records to RMS.
 */
public final class RecordStoreUtil
{

	/**
	 * Check whether a record store exists.
	 */
	public static boolean isStoreAvailable(RichText name)
	{
		RecordStore rs = null;
		boolean result = true;
		try
		{
			// Opened without create, so a missing store throws and reports false; a failed close
			// also reports false.
			rs = RecordStore.openRecordStore(RecordNameCodec.decode(name), false);
		} catch (Exception e)
		{
			result = false;
		}
		try
		{
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e)
		{
			result = false;
		}
		return result;
	}

	/**
	 * Delete the existing store and write a single new record.
	 */
	public static int writeRecord(RichText name, byte[] data, int len)
	{
		byte[] written = transferRecord(name, data, len, true);
		if (written == null)
			return -1;
		// A len of -1 writes the whole array and returns its length; -1 means the write failed.
		return len == -1 ? written.length : len;
	}

	/**
	 * Read the last record from the given store.
	 */
	public static byte[] readRecord(RichText name)
	{
		return transferRecord(name, null, 0, false);
	}

	/**
	 * Get the size of the last record in the store.
	 */
	public static int getRecordSize(RichText name)
	{
		RecordStore rs = null;
		int size = 0;
		try
		{
			rs = RecordStore.openRecordStore(RecordNameCodec.decode(name), false);
			// Takes the last record to be the one with id getNextRecordID() - 1. Any failure
			// yields 0.
			size = rs.getRecordSize(rs.getNextRecordID() - 1);
		} catch (Exception e)
		{
		}
		try
		{
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e)
		{
		}
		return size;
	}

	/**
	 * Helper to perform read or write operations on RMS.
	 */
	private static byte[] transferRecord(RichText name, byte[] data, int len, boolean write)
	{
		String filename = RecordNameCodec.decode(name);
		RecordStore rs = null;
		byte[] ret = data;
		// A write first deletes the whole store, ignoring a missing one, so the store ends up with
		// a single record.
		if (write)
			try
			{ RecordStore.deleteRecordStore(filename); } catch (Exception e)
			{
			}
		try
		{
			// The create flag follows write, so a read never creates a store.
			rs = RecordStore.openRecordStore(filename, write);
			if (write)
			{
				if (len == -1)
					len = data.length;
				rs.addRecord(data, 0, len);
			} else
			{
				// On a failed read, ret keeps the passed-in data, which readRecord gives as null.
				// A failed write returns null.
				ret = rs.getRecord(rs.getNextRecordID() - 1);
			}
		} catch (Exception e)
		{
			if (write)
				ret = null;
		}
		try
		{
			if (rs != null)
				rs.closeRecordStore();
		} catch (Exception e)
		{
		}
		return ret;
	}
}
