/**
 * Counts days from start to a newly constructed DateTime by turning each into a day number,
 * treating January and February as months 13 and 14 of the previous year, then subtracting.
 */
public final class DateUtil {
    private static int toJulianDay(DateTime d) {
        int month = d.getMonth();
        int year = d.getYear();
        if (month < 3) {
            month += 12;
            year -= 1;
        }
        return d.getDay() +
                ((153 * month - 457) / 5) + 365 * year +
                (year / 4) +
                1721116;
    }

    public static int daysBetween(DateTime start) {
        DateTime end = new DateTime();
        int endDay = toJulianDay(end);
        int startDay = toJulianDay(start);
        return endDay - startDay;
    }
}
