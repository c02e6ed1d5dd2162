/*
 * Handles clock-time and calendar calculations that depend on which time zone applies, either the
 * phone's default zone or the zone that MultiSystemAccessManager reports. The private
 * getTimeZone(int) chooses between the two: 0 gives the phone's zone and any other value gives the
 * system's zone. The public getTimeZone() makes that choice from the session's time-zone setting.
 * The minute-of-day and same-day helpers always use the system zone, while setTimeOnDate and
 * setDateOnTime use the phone's default calendar.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.sectoralarm.sectoradc.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Utilities for converting between date and time formats, generating and comparing dates, etc.
 */
public class AlarmDateUtils extends BaseDateUtils {

    public static int getMinutesAfterMidnight() {
        Calendar cal = Calendar.getInstance();
        // 1 selects the system's time zone
        cal.setTimeZone(getTimeZone(1));
        // Minutes since local midnight in the system zone, e.g. 14:30 gives 60*14 + 30 = 870, in
        // the range 0 to 1439.
        return 60*cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE);
    }

    /**
     * Get the minute after midnight for when the event occurred
     * @return minuteOfDay
     */
    public static int getMinuteOfDay(Date eventDateUTC) {
        final Calendar cal = Calendar.getInstance();
        cal.setTimeZone(getTimeZone(1));
        // Setting the zone before the time is fine because a Calendar holds an instant, and the
        // fields are read in the zone that is set when get is called.
        cal.setTime(eventDateUTC);

        final int minutesAfterMidnight = 60 * cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE);

        return minutesAfterMidnight;
    }

    public static String getHoursAndMinutes(final Context context, final long diff) {
        return getTalkBackHoursAndMinutes(context, diff, false);
    }

    public static String getTalkBackHoursAndMinutes(final Context context, final long diff) {
        return getTalkBackHoursAndMinutes(context, diff, true);
    }

    /**
     * The hours and rounded minutes come from the base helpers, e.g. 0 h 45 min gives the
     * minutes-only string, 2 h 0 min gives the hours-only string, and 2 h 15 min gives the
     * combined string; the TalkBack flag only changes the minutes-only text.
     */
    private static String getTalkBackHoursAndMinutes(final Context context, final long diff, final boolean isTalkBackOn) {
        final long hours = getDiffHoursBetween(diff);
        final int roundedByMinutes = getRoundedMinutesBetween(diff);

        if (hours == 0) {
            int stringId;
            if (isTalkBackOn) {
                stringId = R.string.car_accessibility_history_trip_duration_minutes;
            } else {
                stringId = R.string.car_history_trip_duration_minutes;
            }
            return context.getString(stringId, roundedByMinutes);
        } else if (roundedByMinutes == 0) {
            return context.getString(R.string.car_history_trip_duration_hours, hours);
        } else {
            return context.getString(R.string.car_history_trip_duration, hours, roundedByMinutes);
        }
    }

    public static TimeZone getTimeZone() {
        AlarmMobile app = AlarmMobile.getApplicationInstance();
        // The session's setting picks the zone: 0 gives the phone's zone and any other value gives
        // the system's zone.
        int timeZoneSetting = app.getSessionInfoAdapter().getTimeZoneSetting();
        return getTimeZone(timeZoneSetting);
    }

    // 0 selects the phone's time zone, anything else the system's
    private static TimeZone getTimeZone(final int systemTimeZone) {
        if (systemTimeZone == 0) {
            return TimeZone.getDefault();
        } else {
            // TimeZone.getTimeZone returns GMT for an ID it does not recognize instead of
            // throwing.
            return TimeZone.getTimeZone((new MultiSystemAccessManager()).getTimeZone());
        }
    }

    public static Calendar getUnitLocaleCalendar() {
        return GregorianCalendar.getInstance(getTimeZone());
    }

    public static Date systemToPhoneTimeZone(int hour, int mins) {
        // Starts from the current moment in the chosen zone, so the date, seconds and milliseconds
        // stay those of now and only the hour and minute are replaced.
        Calendar sys = getUnitLocaleCalendar();
        sys.set(Calendar.HOUR_OF_DAY, hour);
        sys.set(Calendar.MINUTE, mins);
        Calendar phone = Calendar.getInstance();
        // A Date is a zone-free instant; the phone calendar gives back the same instant, and it
        // shows as phone-zone time only when formatted in that zone.
        phone.setTime(sys.getTime());
        return phone.getTime();
    }

    public static Date systemToPhoneTimeZone(int dayOfMonth, int month, int year) {
        Calendar sys = getUnitLocaleCalendar();
        sys.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // month is Calendar's zero-based month, e.g. 0 for January, and the time of day is kept
        // from the current moment.
        sys.set(Calendar.MONTH, month);
        sys.set(Calendar.YEAR, year);
        Calendar phone = Calendar.getInstance();
        phone.setTime(sys.getTime());
        return phone.getTime();
    }

    public static boolean sameDay(Date day1, Date day2) {
        Calendar date1 = Calendar.getInstance();
        Calendar date2 = Calendar.getInstance();
        date1.setTime(day1);
        date2.setTime(day2);
        date1.setTimeZone(getTimeZone(1));
        date2.setTimeZone(getTimeZone(1));

        // Two instants count as the same day when the year and the day of the year match in the
        // system zone, not in the phone's zone.
        return (date1.get(Calendar.YEAR) == date2.get(Calendar.YEAR) &&
                date1.get(Calendar.DAY_OF_YEAR) == date2.get(Calendar.DAY_OF_YEAR));
    }

    public static boolean isTomorrow(Date otherDate) {
        final Date tomorrow = BaseDateUtils.getTomorrow();
        return sameDay(otherDate, tomorrow);
    }

    public static boolean isYesterday(Date otherDate) {
        final Date yesterday = BaseDateUtils.getYesterday();
        return sameDay(otherDate, yesterday);
    }

    /**
     * Given the 2 end points for the interval and the current point, determine the percentages of
     * the interval travelled already
     *
     * @return percentage a double between 0 and 1
     */
    public static double getPercentageOfPassedInterval(long sunriseMillis, long now, long sunsetMillis) {
        // A sunset at or before sunrise gives a span of 0, which is logged as a warning and
        // returns 0.
        final long totalDiff = Math.max(sunsetMillis - sunriseMillis, 0);

        if (totalDiff == 0) {
            BaseLogger.w("Total hours of the day should not be 0");
            return 0;
        }

        final long currentPointDiff = Math.max(now - sunriseMillis, 0);
        // e.g. sunrise 6000, now 12000 and sunset 18000 give 6000/12000 = 0.5; a now before
        // sunrise gives 0, and after sunset the result is capped at 1.
        final double percentage = (double) currentPointDiff / totalDiff;

        return Math.min(percentage, 1);
    }

    public static Date setTimeOnDate(Date currentDate, int hour, int minute, int second) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        // The phone's default zone is used, and milliseconds carry over from currentDate
        // unchanged.
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, minute);
        cal.set(Calendar.SECOND, second);

        return cal.getTime();
    }

    public static Date setDateOnTime(Date currentDate, int year, int month, int day) {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(currentDate);

        cal.set(Calendar.YEAR, year);
        // month is zero-based, and the resulting fields are resolved together when getTime runs.
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);

        return cal.getTime();
    }
}
