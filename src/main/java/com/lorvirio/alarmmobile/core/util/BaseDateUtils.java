package com.lorvirio.alarmmobile.core.util;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date arithmetic shared by the app. "Today", "yesterday" and day counts follow the device's
 * time zone; differences between two dates are given as positive amounts.
 */
public class BaseDateUtils
{
    private static final long MILLIS_PER_MINUTE = TimeUnit.MINUTES.toMillis(1);
    private static final long MILLIS_PER_HOUR = TimeUnit.HOURS.toMillis(1);
    private static final long MILLIS_PER_DAY = TimeUnit.DAYS.toMillis(1);

    /**
     * The current moment. A Date is an instant, so it is the same in UTC and in any zone.
     */
    public static Date getCurrentTimeUtc()
    {
        return Calendar.getInstance(TimeZone.getTimeZone("UTC")).getTime();
    }

    public static boolean isToday(Date date)
    {
        return date != null && isSameDay(date.getTime(), System.currentTimeMillis());
    }

    public static boolean isToday(long timeMillis)
    {
        return isSameDay(timeMillis, System.currentTimeMillis());
    }

    private static boolean isSameDay(long first, long second)
    {
        Calendar a = Calendar.getInstance();
        a.setTimeInMillis(first);
        Calendar b = Calendar.getInstance();
        b.setTimeInMillis(second);

        return a.get(Calendar.ERA) == b.get(Calendar.ERA)
                && a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * True when date lies on another day than calendar's current time.
     */
    public static boolean dayHasChanged(Calendar calendar, Date date)
    {
        if (calendar == null || date == null)
        {
            return true;
        }

        Calendar other = (Calendar) calendar.clone();
        other.setTime(date);

        return calendar.get(Calendar.YEAR) != other.get(Calendar.YEAR)
                || calendar.get(Calendar.DAY_OF_YEAR) != other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * This moment one day ago.
     */
    public static Date getYesterday()
    {
        return getDateAfterDays(-1);
    }

    /**
     * This moment one day ahead.
     */
    public static Date getTomorrow()
    {
        return getDateAfterDays(1);
    }

    public static Date getDateAfterDays(int days)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, days);
        return calendar.getTime();
    }

    public static Date getFutureDate(int days)
    {
        return getDateAfterDays(days);
    }

    public static Date getDateFromDaysBack(int days)
    {
        return getDateAfterDays(-days);
    }

    /**
     * Now plus minutes; a negative count goes into the past.
     */
    public static Date getDateFromMinutesInFutureOrPast(int minutes)
    {
        return new Date(System.currentTimeMillis() + minutes * MILLIS_PER_MINUTE);
    }

    /**
     * date moved by milliseconds; a negative amount goes into the past.
     */
    public static Date getPastOrFutureDate(Date date, long milliseconds)
    {
        return new Date(date.getTime() + milliseconds);
    }

    /**
     * A new date: date with amount added to the Calendar field, e.g. (Calendar.SECOND, -5).
     */
    public static Date addDate(Date date, int calendarField, int amount)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }

    public static boolean isDateABeforeDateB(Date dateA, Date dateB)
    {
        return dateA != null && dateB != null && dateA.before(dateB);
    }

    /**
     * Whole seconds between the two dates, as a positive number.
     */
    public static int getDeltaSeconds(Date first, Date second)
    {
        return (int) (getMilliSecondsDiff(first, second) / 1000);
    }

    /**
     * Milliseconds between the two dates, as a positive number. A missing date gives
     * Long.MAX_VALUE, as if it were infinitely far away.
     */
    public static long getMilliSecondsDiff(Date first, Date second)
    {
        if (first == null || second == null)
        {
            return Long.MAX_VALUE;
        }

        return Math.abs(first.getTime() - second.getTime());
    }

    /**
     * Milliseconds from now until date; negative once date has passed.
     */
    public static long getMilliSecondsFromFutureDate(Date date)
    {
        return date.getTime() - System.currentTimeMillis();
    }

    /**
     * Whole hours in a duration, e.g. 2 h 40 min gives 2.
     */
    public static long getDiffHoursBetween(long durationMillis)
    {
        return durationMillis / MILLIS_PER_HOUR;
    }

    /**
     * The minutes left over after the whole hours of a duration, rounded to the nearest minute,
     * e.g. 2 h 40 min 31 s gives 41.
     */
    public static int getRoundedMinutesBetween(long durationMillis)
    {
        long remainder = durationMillis % MILLIS_PER_HOUR;

        return Math.round(remainder / (float) MILLIS_PER_MINUTE);
    }

    public static long fromMinutesToMilliseconds(long minutes)
    {
        return minutes * MILLIS_PER_MINUTE;
    }

    public static long fromHoursToMilliseconds(long hours)
    {
        return hours * MILLIS_PER_HOUR;
    }

    /**
     * Calendar days between the two calendars' dates, as a positive number (times of day are
     * ignored).
     */
    public static int daysBetween(Calendar first, Calendar second)
    {
        return (int) Math.abs(dayNumber(first) - dayNumber(second));
    }

    private static long dayNumber(Calendar calendar)
    {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        return utc.getTimeInMillis() / MILLIS_PER_DAY;
    }

    /**
     * Calendar days from today until date; 0 for today, negative for a past date.
     */
    public static long daysUntilDate(Date date)
    {
        Calendar today = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);

        return dayNumber(target) - dayNumber(today);
    }

    /**
     * How many days ago date was: calendar days when byCalendarDay is true, else whole 24-hour
     * periods. A future date gives 0.
     */
    public static long daysInThePast(Date date, boolean byCalendarDay)
    {
        long days;

        if (byCalendarDay)
        {
            Calendar today = Calendar.getInstance();
            Calendar target = Calendar.getInstance();
            target.setTime(date);
            days = dayNumber(today) - dayNumber(target);
        }
        else
        {
            days = (System.currentTimeMillis() - date.getTime()) / MILLIS_PER_DAY;
        }

        return Math.max(0, days);
    }
}
