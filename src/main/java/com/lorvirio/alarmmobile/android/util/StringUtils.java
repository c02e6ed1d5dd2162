/*
 * Formats instants, durations and a few strings for display and accessibility. Most date methods
 * hand a DateUtils flag set to getDateFormatted, which writes through a shared formatter and
 * builder from BaseStringUtils in AlarmDateUtils' time zone. Time methods go through
 * getTimeFormatted, which picks one of four shared SimpleDateFormat instances by seconds and by
 * is24HourFormat(context). Because that formatter state is shared, each use resets the builder or
 * sets the time zone again before formatting. The remaining helpers derive relative ages from the
 * current clock, playback timers, wellness labels and URL or query text.
 */
package com.lorvirio.alarmmobile.android.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * String formatting utilities.
 */
public class StringUtils extends BaseStringUtils {

    // Player value for an unset time (Long.MIN_VALUE + 1)
    private static final long TIME_UNSET = Long.MIN_VALUE + 1;

    // Gregorian date formatting
    public static String getWeekOfTimeFormatted(Context context, long timeInMillis) {
        // Numeric date with year, no weekday or time.
        return getDateFormatted(context, timeInMillis, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE);
    }

    // Gregorian time formatting
    public static String getHistoryTimeFormatted(Context context, long timeInMillis) {
        return getTimeFormatted(timeInMillis, false, is24HourFormat(context));
    }

    // Gregorian date formatting
    public static String getHistoryDateFormatted(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }

    // Gregorian date and time formatting
    public static String getSavedClipDetailDateTimeFormatted(Context context, long ticks) {
        // Time with seconds comes first here, then the numeric date;
        // getSavedClipTimelineDateFormatted uses the reverse order.
        String hoursTime = getTimeFormatted(ticks, true, is24HourFormat(context));
        String date = getDateFormatted(context, ticks, DateUtils.FORMAT_NUMERIC_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);

        return hoursTime + " " + date;
    }

    // Gregorian date formatting
    public static String getSavedClipFilterDateFormatted(Context context, long ticks) {
        return getDateFormatted(context, ticks, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
    }

    // Gregorian time formatting
    public static String getSavedClipFilterTimeFormatted(Context context, long ticks) {
        return getTimeFormatted(ticks, false, is24HourFormat(context));
    }

    // Gregorian date formatting
    public static String getSavedClipDatePickerFormatted(Context context, long ticks) {
        return getDateFormatted(context, ticks, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);
    }

    // Gregorian date and time formatting
    public static String getSavedClipTimelineDateFormatted(Context context, long ticks) {
        String dayMonthDay = getDateFormatted(context, ticks, DateUtils.FORMAT_NUMERIC_DATE
                | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        String hoursTime = getTimeFormatted(ticks, true, is24HourFormat(context));

        return dayMonthDay + " " + hoursTime;
    }

    // Gregorian date formatting
    public static String getIrrigationDateFormatted(Context context, long timeInMillis) {
        // Both SHOW_WEEKDAY and ABBREV_WEEKDAY are set, so the weekday appears in short form next
        // to an abbreviated month and no year.
        return getDateFormatted(context, timeInMillis, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_ABBREV_WEEKDAY
                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_NO_YEAR);
    }

    // Gregorian date formatting
    public static String getWeekdayMonthDayFormatted(Context context, long ticks) {
        return getDateFormatted(context, ticks, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_NO_YEAR);
    }

    // Gregorian date formatting
    public static String getMonthDayDateFormatted(Context context, long ticks) {
        return getDateFormatted(context, ticks, DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_ABBREV_MONTH);
    }

    // Gregorian time formatting
    public static String getHoursTimeFormatted(Context context, long timeInMillis) {
        return getTimeFormatted(timeInMillis, false, is24HourFormat(context));
    }

    // Gregorian time formatting
    public static String getHoursTimeFormatted(Context context, long timeInMillis, boolean includeSeconds) {
        // Same as the two-argument overload except that the caller chooses whether seconds are
        // shown.
        return getTimeFormatted(timeInMillis, includeSeconds, is24HourFormat(context));
    }

    // Gregorian time formatting
    public static String getImageSensorTimeFormatted(Context context, long millisSinceEpoch) {
        return getTimeFormatted(millisSinceEpoch, true, is24HourFormat(context));
    }

    // Gregorian date and time formatting
    public static String getImageSensorGalleryDateFormatted(Context context, long millisSinceEpoch) {
        // No FORMAT_SHOW_YEAR here, so the date part omits the year, unlike
        // getImageSensorDetailDateFormatted's time, which includes seconds.
        String dayMonthDay = getDateFormatted(context, millisSinceEpoch, DateUtils.FORMAT_NUMERIC_DATE
                | DateUtils.FORMAT_SHOW_DATE);
        String hoursTime = getTimeFormatted(millisSinceEpoch, false, is24HourFormat(context));

        return dayMonthDay + " " + hoursTime;
    }

    // Gregorian date and time formatting
    public static String getImageSensorDetailDateFormatted(Context context, long millisSinceEpoch) {
        String dayMonthDay = getDateFormatted(context, millisSinceEpoch, DateUtils.FORMAT_NUMERIC_DATE
                | DateUtils.FORMAT_SHOW_DATE);
        String hoursTime = getTimeFormatted(millisSinceEpoch, true, is24HourFormat(context));

        return dayMonthDay + " " + hoursTime;
    }

    // Gregorian date formatting
    public static String getImageUploadDialogDateFormatted(Context context, long millisSinceEpoch) {
        String dateString = getDateFormatted(context, millisSinceEpoch, DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        return dateString;
    }

    // Gregorian date and time formatting
    public static String getImageGalleryTalkbackDateFormatted(Context context, long millisSinceEpoch) {
        // Reuses the numeric date-with-year format, then places date and time into the localized
        // accessibility sentence.
        String dateFormatted = getImageUploadDialogDateFormatted(context, millisSinceEpoch);
        String timeFormatted = getTimeFormatted(millisSinceEpoch, false, is24HourFormat(context));
        return context.getString(R.string.accessibility_image_sensor_date_and_time, dateFormatted, timeFormatted);
    }

    // Gregorian date
    public static String getWeatherCardDateFormatted(Context context, long millisSinceEpoch) {
        String dateString = getDateFormatted(context, millisSinceEpoch, DateUtils.FORMAT_NUMERIC_DATE |
                DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY);
        return dateString;
    }

    /**
     * Expects a time containing two colons, with an AM/PM suffix after the seconds in 12-hour
     * mode. For example, "10:05:30 PM" splits into "10", "05", "30 PM", and then into "30" and
     * "PM".
     */
    public static String getTimeTalkbackDescription(Context context, String timeFormatted,
                                                    long millisSinceEpoch, boolean includeDate) {

        // Null or empty input yields an empty description instead of reaching the split.
        if (isNullOrEmpty(timeFormatted)) {
            return "";
        }
        String[] timeFormattedParts = timeFormatted.split(":");
        String[] secondsParts = timeFormattedParts[2].split(" ");
        // In 24-hour mode there is no meridiem part, so an empty string fills the fourth
        // placeholder.
        String talkbackTime = context.getString(R.string.accessibility_image_sensor_talkback_time, timeFormattedParts[0],
                timeFormattedParts[1],
                secondsParts[0],
                is24HourFormat(context) ? "" : secondsParts[1]);


        // With includeDate, the spoken time is wrapped with the numeric date (with year) in the
        // same accessibility string used by the gallery method.
        return includeDate
                ? context.getString(R.string.accessibility_image_sensor_date_and_time,
                getDateFormatted(context, millisSinceEpoch, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE), talkbackTime)
                : talkbackTime;
    }

    // Gregorian abbreviated day of week
    public static String getDayOfWeekFormatted(Context context, long timeMs) {
        // The weekday is the only visible field, in abbreviated form.
        return getDateFormatted(context, timeMs, DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY);
    }

    // Gregorian day of week
    public static String getFullDayOfWeekFormatted(Context context, long timeMs) {
        return getDateFormatted(context, timeMs, DateUtils.FORMAT_SHOW_WEEKDAY);
    }

    public static String getWellnessDateFormatted(Context context, long timeInMillis) {
        // Starts from the device's locale date pattern and then strips its year fields.
        SimpleDateFormat formatter = (SimpleDateFormat) DateFormat.getDateFormat(context);

        // Set before formatting so the date follows the app's zone rather than the formatter's
        // default.
        formatter.setTimeZone(AlarmDateUtils.getTimeZone());
        // Removes year from pattern (e.g. y, yy, yyy, yyyy)
        // Using a regex that matches non-alphabetic chars before and after the 'y' character accounts for patterns such
        // as 'MM-y-dd' (so the result is not 'MM--dd').
        formatter.applyPattern(formatter.toPattern().replaceAll("[^\\p{Alpha}]*y+[^\\p{Alpha}]*", ""));

        return formatter.format(timeInMillis);
    }

    /**
     * isTotalSleepTime formats the value as hour and minute fields with localized unit words.
     * Otherwise the device time pattern is used, with the AM/PM marker optionally removed.
     */
    public static String getWellnessTimeFormatted(Context context, long timeInMillis,
                                                  boolean isTotalSleepTime, boolean hasAmPm) {
        SimpleDateFormat formatter;
        if (isTotalSleepTime) {
            Resources resources = context.getResources();
            // The unit words are wrapped in single quotes so SimpleDateFormat treats them as
            // literal text, not pattern letters.
            String formatString = String.format("H '%s' m '%s'",
                    resources.getString(R.string.wellness_hours),
                    resources.getString(R.string.wellness_minutes));
            formatter = new SimpleDateFormat(formatString, resources.getConfiguration().locale);
        } else {
            formatter = (SimpleDateFormat) DateFormat.getTimeFormat(context);
            if (!hasAmPm) {
                // Removes AM/PM from pattern (e.g. a)
                formatter.applyPattern(formatter.toPattern().replaceAll("( *a *)", ""));
            }
        }

        return formatter.format(timeInMillis);
    }

    /**
     * A trailing m or M is taken as an AM/PM marker, which selects the 12-hour pattern with "a".
     * For example, "... 4:05:09 PM" uses "h:mm:ss a", while a value ending in a digit uses the
     * pattern without it.
     */
    public static String getSystemTestModeDateFormatted(Context context, String stringDateInUtc) {
        String pattern;
        if (stringDateInUtc.endsWith("m") || stringDateInUtc.endsWith("M")) {
            pattern = "MM/d/yyyy h:mm:ss a";
        } else {
            pattern = "MM/d/yyyy h:mm:ss";
        }

        try {
            // Parse display date
            SimpleDateFormat formatterDisplayDate = new SimpleDateFormat(pattern, Locale.getDefault());
            // The input is read as UTC and then re-rendered by getDateFormatted and
            // getTimeFormatted in AlarmDateUtils' zone.
            formatterDisplayDate.setTimeZone(TimeZone.getTimeZone("UTC"));

            Date date = formatterDisplayDate.parse(stringDateInUtc);

            long millisSinceEpoch = date.getTime();

            String datePortion = StringUtils.getDateFormatted(context, millisSinceEpoch,
                    DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR);

            String timePortion = StringUtils.getTimeFormatted(millisSinceEpoch, false, is24HourFormat(context));

            return datePortion + " " + timePortion;

        } catch (ParseException e) {
            e.printStackTrace();
            // On parse failure the raw text is returned with a " UTC" suffix, so the caller always
            // gets a displayable string.
            return stringDateInUtc + " UTC";
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static String formatCloudRecordingGapTime(Context context, long timeInMillis) {
        // Long date plus short time in the resource configuration's locale; no AlarmDateUtils zone
        // is applied, so the DateFormat's default zone is used.
        return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.LONG, SimpleDateFormat.SHORT,
                context.getResources().getConfiguration().locale).format(timeInMillis);
    }

    @SuppressLint("SimpleDateFormat")
    public static String getMediumDateFormat(Context context, long timeInMillis) throws NullPointerException,
            IllegalArgumentException {
        try {
            // Borrows only the pattern from the device's medium format and builds a fresh
            // SimpleDateFormat, so the app zone can be set without touching the instance returned
            // by DateFormat.
            String pattern = ((SimpleDateFormat) DateFormat.getMediumDateFormat(context)).toPattern();
            SimpleDateFormat formatter = new SimpleDateFormat(pattern);
            formatter.setTimeZone(AlarmDateUtils.getTimeZone());
            return formatter.format(timeInMillis);
        } catch (NullPointerException | IllegalArgumentException e) {
            BaseLogger.e("getMediumDateFormat failed, exception=" + e.getMessage());
            // The exception is logged and then rethrown, so callers still see the failure.
            throw e;
        }
    }

    /**
     * Empty or null input returns "". Any ParseException from reading the GMT XML date is not
     * caught here and reaches the caller.
     */
    public static String getMediumDateFormat(Context context, String date) throws ParseException {
        if (isNullOrEmpty(date)) {
            return "";
        }
        return getMediumDateFormat(context, parseGmtXmlDateNoExceptionHandling(date).getTime());
    }

    // Gregorian date formatting
    public static String getDateFormat(Context context, long timeInMillis) {
        return getDateFormatted(context, timeInMillis, DateUtils.FORMAT_NUMERIC_DATE | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE);
    }

    /**
     * Passing the same start and end to formatDateRange formats a single instant using only the
     * requested flags.
     */
    public static String getDateFormatted(Context context, long timeInMillis, int flags) {
        // Reuse the shared builder backing the shared formatter
        sStringBuilder.setLength(0);
        // The builder is cleared first because the shared formatter appends to it, and out()
        // returns everything written so far.
        return DateUtils.formatDateRange(context, sFormatter, timeInMillis, timeInMillis, flags,
                AlarmDateUtils.getTimeZone().getID()).out().toString();
    }

    /**
     * Four shared formatters cover seconds or no seconds in 12- or 24-hour form. The zone is set
     * on each call because another call may have changed shared state.
     */
    public static String getTimeFormatted(long timeInMillis, boolean includeSeconds, boolean twentyFourHour) {
        Date date = new Date(timeInMillis);
        SimpleDateFormat formatter;
        if (includeSeconds) {
            formatter = twentyFourHour ? TIME_FORMAT_WITH_SECONDS_TWENTY_FOUR_HOUR
                    : TIME_FORMAT_WITH_SECONDS_TWELVE_HOUR;
        } else {
            formatter = twentyFourHour ? TIME_FORMAT_TWENTY_FOUR_HOUR : TIME_FORMAT_TWELVE_HOUR;
        }
        formatter.setTimeZone(AlarmDateUtils.getTimeZone());
        return formatter.format(date);
    }

    /**
     * Turns a media position into a localized m:ss or h:mm:ss string; the unset marker shows as
     * zero.
     */
    public static String getPlaybackControlTime(Context context, long timeMs) {
        if (timeMs == TIME_UNSET) {
            timeMs = 0;
        }
        // Round to the nearest second
        long totalSeconds = (timeMs + 500) / 1000;
        // Example: 3,725,600 ms rounds to 3,726 s, giving 6 s, 2 min and 1 h, so the with-hours
        // string is used; 59,499 ms becomes 59 s.
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        // Hours are not wrapped at 24, so 90,000 s shows as 25 hours.
        long hours = totalSeconds / 3600;
        // Cleared because sFormatter appends to the shared builder and toString returns its whole
        // contents.
        sStringBuilder.setLength(0);
        if (hours > 0) {
            return sFormatter.format(context.getString(R.string.exoplayer_playback_time_with_hours),
                    hours, minutes, seconds).toString();
        }
        return sFormatter.format(context.getString(R.string.exoplayer_playback_time), minutes, seconds).toString();
    }

    /**
     * Format time as "X minute|hour|days ago" depending on how old the duration is. A duration between one and
     * two days is shown as "Yesterday" instead of "1 day ago."
     */
    public static String getRelativeTime(Date oldDate, Resources resources) {
        Date newDate = new Date();
        // Measured against the current clock; a future oldDate gives a negative duration, which
        // falls into the first branch.
        Long durationInMillis = newDate.getTime() - oldDate.getTime();

        // Both instants are logged in GMT together with the raw difference.
        BaseLogger.i("Old date=" + BaseStringUtils.GMT_DATE_FORMAT.format(oldDate) + ", new date=" +
                BaseStringUtils.GMT_DATE_FORMAT.format(newDate) +
                ", duration=" + durationInMillis);

        Long timeOneMinute = 60000L;
        Long timeOneHour = 3600000L;
        Long timeOneDay = 86400000L;
        Long timeTwoDays = 172800000L;
        Long timeOneYear = 31536000000L;

        String relativeTime;
        if (durationInMillis < timeOneMinute) {
            relativeTime = resources.getString(R.string.less_than_a_minute_ago);
        } else if (durationInMillis < timeOneMinute * 2) {
            relativeTime = resources.getString(R.string.about_a_minute_ago);
        } else if (durationInMillis < timeOneHour) {
            // Example: 45 minutes is 2,700,000 ms, and dividing by 60,000 gives 45 for the
            // placeholder; the long division already truncates before floor.
            int minutesAgo = (int) Math.floor(durationInMillis / timeOneMinute);
            relativeTime = String.format(resources.getString(R.string.x_minutes_ago), minutesAgo);
        } else if (durationInMillis < timeOneHour * 2) {
            relativeTime = resources.getString(R.string.about_1_hour_ago);
        } else if (durationInMillis < timeOneDay) {
            int hoursAgo = (int) Math.floor(durationInMillis / timeOneHour);
            relativeTime = String.format(resources.getString(R.string.x_hours_ago), hoursAgo);
        } else if ((durationInMillis > timeOneDay) && (durationInMillis < timeTwoDays)) {
            relativeTime = resources.getString(R.string.yesterday);
        } else if (durationInMillis < timeOneYear) {
            // Example: 10 days is 864,000,000 ms, which gives 10.
            int daysAgo = (int) Math.floor(durationInMillis / timeOneDay);
            relativeTime = String.format(resources.getString(R.string.x_days_ago), daysAgo);
        } else {
            // 365 days or more is shown as the fixed over-a-year text, with no count.
            relativeTime = resources.getString(R.string.over_a_year_ago);
        }

        return relativeTime;
    }

    /**
     * Formats a string to a asymmetrical shorter version of the time passed and now.
     * e.g. 13 hours -> 13h
     */
    public static String getShortRelativeTime(Long oldTimeStamp, Resources resources) {
        // Has no day tier, so 30 hours gives a 30 in the short-hours string; negative durations
        // take the less-than-a-minute branch.
        long durationInMillis = new Date().getTime() - oldTimeStamp;
        long timeOneMinute = 60000L;
        long timeOneHour = 3600000L;

        String shortDateString;
        if (durationInMillis < timeOneMinute) {
            shortDateString =
                    resources.getString(R.string.short_less_than_a_minute_ago);
        } else if (durationInMillis < timeOneHour) {
            long minutesAgo = durationInMillis / timeOneMinute;
            shortDateString =
                    String.format(resources.getString(R.string.short_x_minutes_ago), minutesAgo);
        } else {
            long hoursAgo = durationInMillis / timeOneHour;
            shortDateString =
                    String.format(resources.getString(R.string.short_x_hours_ago), hoursAgo);
        }
        return shortDateString;
    }

    public static Uri getAccountSetupUri(String urlFormat) {
        // The template is URL-decoded first so an encoded {0} placeholder becomes literal before
        // it is replaced.
        String url = URLDecoder.decode(urlFormat);
        // Every {0} is filled with the fixed size 320x480.
        return Uri.parse(url.replace("{0}", "320x480"));
    }

    /**
     * Formats the given minutes value to a string format with hours and minutes. Output format varies based on
     * whether or not the device is using 24 hour format or not (e.g. [00]h [00]m).
     *
     * @param minutes The value of minutes to be formatted to hours and minutes.
     * @return A string representing the hours and minutes parsed from the minutes value.
     */
    public static String formatMinutesToHours(Context context, int minutes) {

        int hours = minutes / 60;
        // Example: 780 minutes gives 13 hours and 0 minutes.
        int remainingMinutes = minutes % 60;

        // Key used to format the time based on locale
        boolean using24HourFormat = is24HourFormat(context);

        // Format string using appropriate format
        if(using24HourFormat) {
            return context.getString(R.string.wellness_24_hour_time_format, hours, remainingMinutes);
        } else {
            // Maps 0 to 12 and 13–23 to 1–11, so 13 hours shows as 1 and 0 hours as 12.
            int displayHours = hours == 0 ? 12 : (hours > 12 ? hours - 12 : hours);
            // Hour 24 is treated as AM together with 0–11; hours 12–23 are PM.
            String meridiem = hours >= 12 && hours != 24 ? context.getString(R.string.post_meridiem)
                    : context.getString(R.string.ante_meridiem);
            return context.getString(R.string.wellness_12_hour_time_format, displayHours, remainingMinutes, meridiem);
        }
    }

    /**
     * Wraps splitQueryParameters so any exception is logged with the URL and becomes a null
     * return, which callers must check.
     */
    public static Map<String, String> trySplitQueryParameters(String appLinkUrl) {
        try {
            return splitQueryParameters(appLinkUrl);
        } catch (Exception ex) {
            BaseLogger.w(ex, "Error splitting query params for appLinkUrl: " + appLinkUrl);
            return null;
        }
    }
    /**
     * The whole input is lowercased first, so "hELLO wORLD" becomes "Hello World " with the
     * trailing space. Runs of spaces produce empty words, which are kept, so the spacing is
     * preserved.
     */
    public static String toMixedCase(String data) {

        // Create a string builder to modify data in from the input String
        StringBuilder mixedCaseString = new StringBuilder();

        // Split the String by words, defined by one space character
        for (String word : data.toLowerCase().split(" ")) {
            // Take the first character of the word and make it upper case and add the rest of the word
            mixedCaseString.append(word.isEmpty() ? word : word.substring(0, 1).toUpperCase() + word.substring(1));
            // The split command eats the spaces, so add them back in,
            // this may leave an extra space at the end of the string but that's okay
            mixedCaseString.append(" ");
        }

        // Return the mixed case String
        return mixedCaseString.toString();
    }

    /**
     * Takes a given url and removes the following url schemes:
     *  https:// OR http://
     *
     * @param url String to format without a url scheme
     * @return String representation of a given url WITHOUT LEADING protocol/scheme
     */
    public static String stripHttpSchemeFromUrl(String url) {
        return url.replace("https://", "").replace("http://", "");
    }
}
