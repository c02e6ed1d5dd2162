/*
 * Turns wellness numbers and dates into colors and localized strings for the wellness view
 * holders. One rule classifies a standard-deviation score: at most 1 from zero is green or
 * routine, more than 1 up to 2 is orange or notable, and anything else is red or unusual. Event
 * dates are phrased as a time when they fall today and as a date otherwise. Titles and spoken
 * summaries name an explicit date only when the date is strictly before
 * BaseDateUtils.getYesterday().
 */
package com.lorvirio.alarmmobile.android.feature.wellness;

import android.content.Context;

import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.sectoralarm.sectoradc.R;

import java.util.Date;

public class WellnessHelper {

    private Context context;

    /**
     * Each call creates a new instance, so callers share no state beyond the context they pass in.
     */
    public static WellnessHelper get(Context context) {
        return new WellnessHelper(context);
    }

    private WellnessHelper(Context context) {
        this.context = context;
    }

    public int getBehaviorColor(double stdDevFromAverage) {
        // This resolves the resource id chosen by getBehaviorColorId into a color value.
        return context.getResources().getColor(getBehaviorColorId(stdDevFromAverage));
    }

    /**
     * Convenience method that validates the standard deviation for the behavior, and returns an int resource for
     * the appropriate color
     *
     * @param stdDevFromAverage standard deviation of the behavior's value from it's average for a
     *                          given day (either a positive or negative value)
     * @return R.color.{green, orange, red} depending on the value of stdDev
     */
    static int getBehaviorColorId(double stdDevFromAverage) {
        // Red is the default, so any score beyond 2 from zero, and NaN, lands here. Examples: -1
        // gives green, 1.5 gives orange, 2.5 gives red.
        int color = R.color.button_red;
        if (stdDevFromAverage <= 1d && stdDevFromAverage >= -1d) {
            color = R.color.button_green;
        } else if ((stdDevFromAverage <= 2d && stdDevFromAverage > 1d) ||
                (stdDevFromAverage < -1d && stdDevFromAverage >= -2)) {
            color = R.color.button_orange;
        }
        return color;
    }

    public String getActivityType(double stdDevFromAverage) {
        // These bands match getBehaviorColorId, so the spoken category always agrees with the
        // color shown.
        String type = context.getString(R.string.accessibility_unusual);
        if (stdDevFromAverage <= 1d && stdDevFromAverage >= -1d) {
            type = context.getString(R.string.accessibility_routine);
        } else if ((stdDevFromAverage <= 2d && stdDevFromAverage > 1d) ||
                (stdDevFromAverage < -1d && stdDevFromAverage >= -2)) {
            type = context.getString(R.string.accessibility_notable);
        }
        return type;
    }

    public CharSequence getLastActivityDate(Date eventDate) {
        String daytimeStr;
        // A date that is not today uses the formatted date, with 24 passed as given; today's date
        // shows only the time.
        if (!BaseDateUtils.isToday(eventDate)) {
            daytimeStr = StringUtils.getDateFormatted(
                    context, eventDate.getTime(), 24);
            return context.getString(R.string.wellness_last_activity_on, daytimeStr);
        } else {
            daytimeStr = StringUtils.getHoursTimeFormatted(
                    context, eventDate.getTime());
            return context.getString(R.string.wellness_last_activity_at, daytimeStr);
        }
    }

    /**
     * This branches on the date exactly like getLastActivityDate, but adds the activity
     * description as the first format argument.
     */
    public CharSequence getLastActivityAccessibility(String activity, Date eventDate) {
        String daytimeStr;
        if (!BaseDateUtils.isToday(eventDate)) {
            daytimeStr = StringUtils.getDateFormatted(
                    context, eventDate.getTime(), 24);
            return context.getString(R.string.accessibility_wellness_last_activity_on, activity, daytimeStr);
        } else {
            daytimeStr = StringUtils.getHoursTimeFormatted(
                    context, eventDate.getTime());
            return context.getString(R.string.accessibility_wellness_last_activity_at, activity, daytimeStr);
        }
    }

    public String getTitle(Date mostRecentBehaviorDate) {
        // A compareTo result greater than zero means the date is strictly earlier than
        // getYesterday(). A null date or a later date falls back to the yesterday title.
        if (mostRecentBehaviorDate != null && BaseDateUtils.getYesterday().compareTo(mostRecentBehaviorDate) > 0) {
            return context.getString(
                    R.string.wellness_activity_from,
                    StringUtils.getDateFormat(context, mostRecentBehaviorDate.getTime())
            );
        } else {
            return context.getString(R.string.wellness_yesterdays_activity);
        }
    }

    public String getActivityAverageAccessibility(
        int behaviorValue,
        String activityType,
        double behaviorAverage,
        Date mostRecentBehaviorDate
    ) {
        if (mostRecentBehaviorDate != null && BaseDateUtils.getYesterday().compareTo(mostRecentBehaviorDate) > 0) {
            // behaviorValue selects the plural form as the quantity and is also passed again as a
            // format argument, next to the date, type and average.
            return context.getResources().getQuantityString(
                R.plurals.accessibility_wellness_activity_from,
                behaviorValue,
                StringUtils.getDateFormat(context, mostRecentBehaviorDate.getTime()),
                behaviorValue,
                activityType,
                behaviorAverage
            );
        } else {
            return context.getResources().getQuantityString(
                R.plurals.accessibility_wellness_yesterdays_activity,
                behaviorValue,
                behaviorValue,
                activityType,
                behaviorAverage
            );
        }
    }

    public String getNoRecentActivity() {
        // This string serves both the visible text and the content description when there is no
        // event.
        return context.getString(R.string.wellness_no_last_activity);
    }
}
