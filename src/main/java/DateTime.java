import java.util.Calendar;

/** A simple date/time structure. */
public final class DateTime
{
    public int[] values;
    
    
    public final int getHour()
	{
		return values[3];
	}

	/** A constructor that sets the date / time. */
    public DateTime()
    {
        values = new int[6];
        
        Calendar current = Calendar.getInstance();
        
        // month (JAN is zero-based)
        values[1] = current.get(Calendar.MONTH) + 1;

        // day
        values[2] = current.get(Calendar.DAY_OF_MONTH);

        // year
        values[0] = current.get(Calendar.YEAR);
            
        // hour
        values[3] = current.get(Calendar.HOUR_OF_DAY);

        // minute
        values[4] = current.get(Calendar.MINUTE);

        // second
        values[5] = current.get(Calendar.SECOND);
   }

	public final int getMinute()
	{
		return values[4];
	}
    
    public final int getSecond()
    {
        return values[5];
    }

	/** Retrieves the year */
	public final int getYear()
    {
		return values[0];
	}

	/** Retrieves the month */
	public final int getMonth()
    {
		return values[1];
	}

	/** Retrieves the day */
	public final int getDay()
    {
		return values[2];
	}
}
