/**
 * Keeps a time as one seconds count, built directly or from four capped parts; hour and minute
 * reads derive from it, and add or subtract shift it in place.
 */
public final class TimeOfDay {
    public int seconds;

    public TimeOfDay(int i) {
        this.seconds = i;
    }

    public final void subtract(TimeOfDay timeOfDay) {
        this.seconds -= timeOfDay.seconds;
    }

    public final int getHours() {
        // Whole days drop out first, so 90000 seconds gives 90000 % 86400 = 3600, which is 1 hour.
        return (this.seconds % 86400) / 3600;
    }

    public final int getMinutes() {
        return (this.seconds % 3600) / 60;
    }

    public TimeOfDay(int i, int i2, int i3, int i4) {
        this.seconds = toSeconds(i, i2, i3, i4);
    }

    public final void add(TimeOfDay timeOfDay) {
        this.seconds += timeOfDay.seconds;
    }

    private static int toSeconds(int i, int i2, int i3, int i4) {
        int i5 = (i2 * 3600) + (i * 86400) + (i3 * 60) + i4;
        if (i5 >= 8639999) {
            return 8639999;
        }
        return i5;
    }
}
