/*
 * Static helpers that turn car data into display and TalkBack text, pick icons and marker sizes,
 * and filter car issue lists. Date and time formatters take epoch milliseconds or Dates and
 * delegate to StringUtils with DateUtils flags, following the device 12/24-hour setting.
 * Measurement formatters treat a distance unit of 0 as miles (and gallons) and any other value as
 * kilometres (and liters). Efficiency and fuel formatters send null, zero, NaN or infinite values
 * through isUnknownInfo to a shared unknown text, while distance formatters show 0 instead. The
 * class holds no state.
 */
package com.lorvirio.alarmmobile.android.feature.cars.util;

import android.content.Context;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.TtsSpan;

import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarIssueItem;
import com.lorvirio.alarmmobile.android.feature.cars.webservice.response.CarItem;
import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum;
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils;
import com.lorvirio.alarmmobile.android.util.StringUtils;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CarUtils {

    /**
     * Timestamps from today show only the time; any other day gets an abbreviated month and day
     * without year, then a comma and the time.
     */
    public static String getCarEngineDateFormatted(final Context context, long fromDate) {
        if (DateUtils.isToday(fromDate)) {
            return StringUtils.getTimeFormatted(
                    fromDate,
                    false,
                    BaseStringUtils.is24HourFormat(context));
        }
        else {
            return StringUtils.getDateFormatted(
                    context,
                    fromDate,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH
            ) + ", " + StringUtils.getTimeFormatted(
                    fromDate,
                    false,
                    BaseStringUtils.is24HourFormat(context));

        }
    }

    /**
     * Same date as getCarTripDateFormatted but with the month name left unabbreviated.
     */
    @SuppressWarnings("SameParameterValue")
    public static String getCarTripDateFormattedFullMonth(final Context context, long fromDate) {
        return StringUtils.getDateFormatted(
                context,
                fromDate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR
        );
    }

    public static String getCarTripDateFormatted(final Context context, long fromDate) {
        return StringUtils.getDateFormatted(
                context,
                fromDate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH
        );
    }

    /**
     * Adds an abbreviated weekday and uses the numeric date form.
     */
    public static String getCarTripDateFormattedForTripsList(final Context context, long fromDate) {
        return StringUtils.getDateFormatted(
                context,
                fromDate,
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_SHOW_WEEKDAY |
                        DateUtils.FORMAT_ABBREV_WEEKDAY | DateUtils.FORMAT_NUMERIC_DATE
        );
    }

    /**
     * Gives only the time of day, with no date part.
     */
    public static String getCarTripTimeFormatted(final Context context, final Date timeUTC) {
        return StringUtils.getTimeFormatted(
                timeUTC.getTime(),
                false,
                BaseStringUtils.is24HourFormat(context));
    }

    /**
     * Wraps the visible time in a TtsSpan so screen readers speak the hour and minutes taken from
     * the Calendar rather than reading the text as written.
     */
    public static SpannableString getCarTripTimeTalkBack(
            final Context context,
            final Date timeUTC,
            final String timeToDisplay) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(timeUTC);
        // Setting the zone after the time keeps the same instant and makes the fields read below
        // come out in the app's time zone.
        calendar.setTimeZone(AlarmDateUtils.getTimeZone());
        boolean is24HourFormat = BaseStringUtils.is24HourFormat(context);
        int hour = calendar.get(is24HourFormat ? Calendar.HOUR_OF_DAY : Calendar.HOUR);
        // Calendar.HOUR gives 0 for the twelve o'clock hour, so 00:15 or 12:15 in 12-hour mode
        // becomes hour 12, minutes 15.
        if (!is24HourFormat && hour == 0) {
            hour = 12;
        }
        int minutes = calendar.get(Calendar.MINUTE);
        SpannableString spannableString = new SpannableString(timeToDisplay);
        // In 12-hour mode the span ends two characters before the end of the text, leaving the
        // final two characters outside it.
        spannableString.setSpan(
                new TtsSpan.TimeBuilder()
                        .setHours(hour)
                        .setMinutes(minutes)
                        .build(),
                0,
                is24HourFormat ? timeToDisplay.length() : timeToDisplay.length() - 2,
                0
        );
        return spannableString;
    }

    public static String getCarTroubleConditionsTimeFormatted(final Context context, final Date timeUTC) {
        return StringUtils.getTimeFormatted(
                timeUTC.getTime(),
                false,
                BaseStringUtils.is24HourFormat(context));
    }

    /**
     * Same date-and-time layout as the non-today branch of getCarEngineDateFormatted, built from a
     * Date.
     */
    public static String getCarTroubleDetailDateAndTimeFormatted(final Context context, final Date timeUTC) {
        return StringUtils.getDateFormatted(
                context,
                timeUTC.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH
        ) + ", " + StringUtils.getTimeFormatted(
                timeUTC.getTime(),
                false,
                BaseStringUtils.is24HourFormat(context));
    }

    /**
     * The raw Double goes straight into the format string; unit 0 picks the miles string, any
     * other value kilometres.
     */
    public static String getCarEfficiency(final Context context, Double efficiency, int distanceUnits) {
        return isUnknownInfo(efficiency) ?
                context.getString(R.string.car_unknown_trip_info) :
                distanceUnits == 0 ?
                        context.getString(R.string.car_efficiency_in_miles, efficiency) :
                        context.getString(R.string.car_efficiency_in_kilometres, efficiency);
    }

    public static String getCarEfficiencyTalkBack(
            final Context context,
            Double efficiency,
            int distanceUnits) {
        // Same branching as getCarEfficiency, using the accessibility strings meant for spoken
        // output.
        return isUnknownInfo(efficiency) ?
                context.getString(R.string.car_unknown_trip_info) :
                distanceUnits == 0 ?
                        context.getString(R.string.car_accessibility_efficiency_in_miles, efficiency) :
                        context.getString(R.string.car_accessibility_efficiency_in_kilometres, efficiency);
    }

    public static String getCarFuelUsed(final Context context, Double fuelUsed, int distanceUnits) {
        // A null fuelUsed is not unboxed here and reaches the unknown check below. Values
        // below 0.1 keep a second decimal: 0.07 becomes "0.07", and 1.26 becomes "1.3".
        DecimalFormat decimalFormat = fuelUsed != null && fuelUsed < 0.1 ?
                new DecimalFormat("0.0#") :
                new DecimalFormat("0.0");
        return getCarFuelUsed(context, fuelUsed, distanceUnits, decimalFormat);
    }

    /**
     * Always keeps up to two decimals whatever the size: 1.26 stays "1.26".
     */
    public static String getCarFuelUsedDailyTrip(
            final Context context,
            Double fuelUsed,
            int distanceUnits) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0#");
        return getCarFuelUsed(context, fuelUsed, distanceUnits, decimalFormat);
    }

    /**
     * Shared by both public fuel variants; only the decimal pattern differs.
     */
    private static String getCarFuelUsed(
            final Context context,
            Double fuelUsed,
            int distanceUnits,
            DecimalFormat decimalFormat) {

        return isUnknownInfo(fuelUsed) ?
                context.getString(R.string.car_unknown_trip_info) :
                distanceUnits == 0 ?
                        context.getString(R.string.car_fuel_used_in_miles, decimalFormat.format(fuelUsed)) :
                        context.getString(R.string.car_fuel_used_in_kilometers, decimalFormat.format(fuelUsed));
    }

    public static String getCarFuelUsedTalkBack(
            final Context context,
            Double fuelUsed,
            int distanceUnits) {
        // Unknown values are not formatted, so a null fuelUsed reaches the unknown text.
        String formattedFuelUsed = isUnknownInfo(fuelUsed) ? null : new DecimalFormat("0.0#").format(fuelUsed);
        // The plural quantity is the truncated value: 1.5 gallons selects the quantity-1 form
        // while the text reads "1.5".
        VolumeUnitsEnum volumeUnitsEnum = distanceUnits == 0 ?
                VolumeUnitsEnum.GALLON :
                VolumeUnitsEnum.LITER;
        return isUnknownInfo(fuelUsed) ?
                context.getString(R.string.car_unknown_trip_info) :
                context.getResources().getQuantityString(
                        volumeUnitsEnum.usedResIdFormatted(),
                        fuelUsed.intValue(),
                        formattedFuelUsed);
    }

    /**
     * Unknown distances are shown as 0 with the unit, not as the unknown text.
     */
    public static String getCarTripDistance(
            final Context context,
            Double tripDistance,
            int distanceUnit) {
        return context.getString(
                distanceUnit == 0 ? R.string.car_distance_in_miles :
                        R.string.car_distance_in_kilometres,
                isUnknownInfo(tripDistance) ? 0 : tripDistance
        );
    }

    public static String getCarTripDistanceTalkBack(
            final Context context,
            Double tripDistance,
            int distanceUnit) {
        int distance = distanceUnit == 0 ?
                R.plurals.car_accessibility_distance_in_miles :
                R.plurals.car_accessibility_distance_in_kilometers;
        // The plural quantity is the truncated int while the format argument is the Double: 2.7
        // selects quantity 2 and passes 2.7.
        return context.getResources().getQuantityString(
                distance,
                isUnknownInfo(tripDistance) ? 0 : tripDistance.intValue(),
                isUnknownInfo(tripDistance) ? 0 : tripDistance
        );
    }

    public static String getCarMaxSpeed(
            final Context context,
            double maxSpeed,
            int distanceUnit) {
        // Math.round on a double returns a long, with halves rounding up: 59.5 shows as 60. No
        // unknown check is made here.
        return context.getString(
                distanceUnit == 0 ? R.string.car_max_speed_in_miles :
                        R.string.car_max_speed_in_kilometers,
                Math.round(maxSpeed)
        );
    }

    public static String getCarMaxSpeedTalkBack(
            final Context context,
            double maxSpeed,
            int distanceUnit) {
        int speed = distanceUnit == 0 ? R.plurals.car_accessibility_max_speed_in_miles :
                R.plurals.car_accessibility_max_speed_in_kilometers;
        // Narrowed to int because getQuantityString takes an int quantity.
        int roundedSpeed = (int) Math.round(maxSpeed);
        return context.getResources().getQuantityString(
                speed,
                roundedSpeed,
                roundedSpeed
        );
    }

    /**
     * The null test short-circuits before any unboxing. Negative zero also counts as unknown,
     * since -0.0 == 0.0.
     */
    public static boolean isUnknownInfo(Double info) {
        return info == null || info == 0.0 || info.isNaN() || info.isInfinite();
    }

    /**
     * Like isUnknownInfo but accepts 0.0 as a known value.
     */
    public static boolean isNonZeroUnknownInfo(Double info) {
        return info == null || info.isNaN() || info.isInfinite();
    }

    /**
     * getDimensionPixelSize returns the dimension converted to whole pixels.
     */
    public static int getNavigationMarkerSize(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_navigation_marker_size);
    }

    public static int getLocationMarkerSize(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_location_marker_size);
    }

    public static int getDefaultMarkerSize(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_default_marker_size);
    }

    /**
     * The whole-pixel size is an int widened to float.
     */
    public static float getStrokeForRoute(final Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.car_stroke_for_route);
    }

    /**
     * Rebuilds a millisecond value from the hour count and the rounded minute count that
     * BaseDateUtils derives from the input, so the result follows how those helpers split hours
     * and minutes.
     */
    public static long getTrimmedDuration(final long durationInMilliseconds) {
        long durationMinutes = BaseDateUtils.getRoundedMinutesBetween(durationInMilliseconds);
        return BaseDateUtils.fromHoursToMilliseconds(
                BaseDateUtils.getDiffHoursBetween(durationInMilliseconds))
                + BaseDateUtils.fromMinutesToMilliseconds(durationMinutes);
    }

    /**
     * Applies the single-value trim to each date's epoch milliseconds, then subtracts start from
     * end.
     */
    public static long getTrimmedDuration(
            final Date startDate,
            final Date endDate) {
        return getTrimmedDuration(endDate.getTime()) - getTrimmedDuration(startDate.getTime());
    }

    /**
     * Flattens each car's issue list in car order; cars with a null list are skipped, duplicate
     * issues are kept, and a null allCars throws when iterated.
     */
    public static List<CarIssueItem> getTroubleConditionsForAllCars(
            final List<CarItem> allCars) {
        List<CarIssueItem> allIssues = new ArrayList<>();
        for (CarItem car : allCars) {
            if (car.getIssuesList() != null) {
                allIssues.addAll(car.getIssuesList());
            }
        }
        return allIssues;
    }

    /**
     * Keeps cars whose issue list is present and non-empty, in input order.
     */
    public static List<CarItem> getCarsWithTroubleConditions(
            final List<CarItem> allCars) {
        List<CarItem> carWithIssues = new ArrayList<>();
        for (CarItem carItem : allCars) {
            if (carItem.getIssuesList() != null && !carItem.getIssuesList().isEmpty()) {
                carWithIssues.add(carItem);
            }
        }
        return carWithIssues;
    }

    /**
     * Ids not listed fall back to the generic warning icon; several ids share one icon, such as
     * 144 through 148.
     */
    public static int getAlertIcon(final int alertTypeId) {
        int alertIcon = R.drawable.icn_warning;
        switch (alertTypeId) {
            case 137:
                alertIcon = R.drawable.icn_car_lowfuel;
                break;
            case 142:
            case 143:
                alertIcon = R.drawable.icn_car_lowbattery;
                break;
            case 144:
            case 145:
            case 146:
            case 147:
            case 148:
                alertIcon = R.drawable.icn_car_checkengine;
                break;
            case 149:
                alertIcon = R.drawable.icn_car_speed;
                break;
            case 150:
                alertIcon = R.drawable.icn_car_acceleration;
                break;
            case 151:
                alertIcon = R.drawable.icn_car_hardbrake;
                break;
            default:
                break;
        }
        return alertIcon;
    }

    /**
     * Unlisted types keep the plain car icon.
     */
    public static int getTroubleConditionIcon(final int troubleConditionTypeEnum) {
        int troubleConditionIcon = R.drawable.icn_car;
        switch (troubleConditionTypeEnum) {
            case 15:
                troubleConditionIcon = R.drawable.icn_car_lowbattery;
                break;
            case 42:
                troubleConditionIcon = R.drawable.icn_car_checkengine;
                break;
            case 43:
                troubleConditionIcon = R.drawable.icn_car_unauthorized;
                break;
            case 12:
                troubleConditionIcon = R.drawable.icn_issue;
                break;
            default:
                break;
        }
        return troubleConditionIcon;
    }
}
