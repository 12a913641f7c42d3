/**
 * BoundedCounter — window that adds up reported values and reacts once the total
 * passes the limit.
 */
public class BoundedCounter extends BaseWindow
{
    public int count;
    public int limit;

    /**
     * Creates the counter.
     *
     * @param limit    total above which the counter reacts
     */
    public BoundedCounter(final int screenNumber, final int resourceId, int limit)
    {
        super(screenNumber, resourceId);
        this.limit = limit;
        flagBits = 0x00000001;
    }

    public void attachContent()
    {
        super.attachContent();

        // A limit of zero or less never registers the counter.
        if (this.limit > 0)
        {
            register();
        }
    }

    public final boolean onKeyReleased(int key)
    {
        return super.onKeyReleased(key);
    }

    public void onValue(int index, int value)
    {
        this.count += value;

        // Reacts only once the total passes the limit; a total exactly equal to it is not enough.
        if (this.count > this.limit)
        {
            unregister();

            handleCommand(-75);
        }
    }
}
