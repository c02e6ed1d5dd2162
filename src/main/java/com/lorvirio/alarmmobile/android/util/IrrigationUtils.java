/*
 * Helpers for the irrigation screens: a progress-wheel animator for a running watering, and checks
 * for controllers, zones and schedules with pending commands. It also holds fade and cross-fade
 * view animations, text for rain delays and last-watered times, and the delay before the next
 * controller refresh. The polling checks read the sets and maps of the application's shared
 * polling manager on every call, so each answer reflects the commands in flight at that moment.
 * The text helpers pair the day checks of BaseDateUtils and AlarmDateUtils with StringUtils
 * formatting and string resources.
 */
package com.lorvirio.alarmmobile.android.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.AlarmMobile;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.fragment.dialog.IrrigationStopWateringConfirmationDialog;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationControllerItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationScheduleItem;
import com.lorvirio.alarmmobile.android.webservice.response.IrrigationZoneItem;
import com.lorvirio.alarmmobile.core.util.BaseDateUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;
import java.util.Date;

public class IrrigationUtils {
    public static ObjectAnimator buildProgressWheelAnimator(ProgressBar wateringProgressWheel, Date startDate, long textDuration) {
        // Elapsed time in whole seconds. Each timestamp is cut to seconds before subtracting, and
        // textDuration is used in the same unit.
        long elapsedSeconds = new Date().getTime() / 1000 - startDate.getTime() / 1000;
        long remaining = textDuration - elapsedSeconds;
        // A watering already past its duration gets a remaining time of 0, so the animator has
        // zero length.
        remaining = remaining < 0 ? 0 : remaining;
        // Animates from the share already watered up to the bar's max. When textDuration is 0 it
        // starts at max, which avoids a division by zero. Example: max 100, duration 600 s and 150
        // s elapsed give a start of 25, and the remaining 450 s become a 450000 ms animation.
        ObjectAnimator progressAnimator = ObjectAnimator.ofInt(wateringProgressWheel, "progress", textDuration == 0 ? wateringProgressWheel.getMax() : (int) (elapsedSeconds * wateringProgressWheel.getMax() / textDuration), wateringProgressWheel.getMax());
        progressAnimator.setDuration(remaining * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        // The wheel is made visible here, but the animator is returned without being started, so
        // the caller must call start().
        wateringProgressWheel.setVisibility(View.VISIBLE);
        return progressAnimator;
    }

    public static AlarmDialogFragmentNew createStopWateringConfirmationDialog(String targetTag, int requestCode, int controllerID) {
        return IrrigationStopWateringConfirmationDialog.newInstance(targetTag, requestCode, controllerID);
    }

    /**
     * Each isPollingFor check asks the application's polling manager whether this controller id is
     * in its set of controllers with that command still pending.
     */
    public static boolean isPollingForStandby(int controllerId){
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnOffIrrigationControllerIds().contains(controllerId);
    }

    public static boolean isPollingForRainDelay(int controllerId){
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingSetRainDelayIrrigationControllerIds().contains(controllerId);
    }

    public static boolean isPollingForStopWatering(int controllerId){
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStopWateringIrrigationControllerIds().contains(controllerId);
    }

    public static boolean isPollingForTurnOnZones(int controllerId){
        // Zone polling is a map from controller id to the zone ids being turned on. This overload
        // checks only the controller key.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().containsKey(controllerId);
    }

    public static boolean isPollingForTurnOnZones(int controllerId, int zoneId){
        ArrayList<Integer> zoneIds = AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(controllerId);
        // No entry means no zones are pending for the controller, so every zone id gives false.
        if(zoneIds == null){
            return false;
        } else {
            return zoneIds.contains(zoneId);
        }
    }

    public static boolean isAnySchedulePollingForStart(int controllerId){
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().containsKey(controllerId);
    }

    public static boolean isPollingForStartSchedule(int controllerId, String scheduleID){
        // Schedule polling maps each controller to one schedule id. Null means none is pending,
        // and the null check runs before equals is called.
        String polledScheduleID = AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingStartIrrigationScheduleControllerIds().get(controllerId);
        return polledScheduleID != null && polledScheduleID.equals(scheduleID);
    }

    public static ArrayList<Integer> zonesPollingForController(int controllerId){
        // Returns the list held in the map, or null when the controller has no pending zones.
        return AlarmMobile.getApplicationInstance().getUberPollingManager().getPollingTurnOnIrrigationZonesControllerIds().get(controllerId);
    }


    public static void fadeInAnimation(final View view) {
        // setListener(null) clears the listener an earlier fadeOutAnimation left on this view's
        // animator. Without it, that listener would hide the view when this fade-in ends.
        view.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null);
    }

    public static void fadeOutAnimation(final View view) {
        view.animate()
                .alpha(0f)
                .setDuration(300)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Once the fade ends, GONE takes the transparent view out of the layout so
                        // it no longer uses space.
                        view.setVisibility(View.GONE);
                    }
                });
    }

    public static void fadeInToVisibleAnimation(final View view) {
        // Only a GONE view is faded in. A view that is already VISIBLE or INVISIBLE is left as it
        // is.
        if (view.getVisibility() == View.GONE) {
            // Alpha is set to 0 before the view becomes visible, so it starts transparent instead
            // of flashing at its old alpha.
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            fadeInAnimation(view);
        }
    }

    public static void fadeOutToGoneAnimation(final View view) {
        // Only a VISIBLE view is faded out, so a view that is already GONE or INVISIBLE is not
        // touched.
        if (view.getVisibility() == View.VISIBLE) {
            fadeOutAnimation(view);
        }
    }

    public static void crossFadeAnimation(final View oldView, final View newView) {
        // Both 300 ms fades run at the same time. The new view appears only if it was GONE, and
        // the old one is hidden only if it was VISIBLE.
        fadeInToVisibleAnimation(newView);
        fadeOutToGoneAnimation(oldView);
    }

    public static int getScheduleAnimId(IrrigationControllerItem controllerItem, String scheduleId) {
        // Linear search that returns the position of the schedule with this id in the controller's
        // list, or -1 if none matches.
        for (int i = 0; i < controllerItem.getSchedules().size(); i++) {
            if (controllerItem.getSchedules().get(i).getScheduleId().equals(scheduleId)) {
                return i;
            }
        }
        return -1;
    }

    public static String getRainDelayExpiryText(Context context, Date rainDelayEndDate) {
        return getRainDelayExpiryText(context, rainDelayEndDate, false);
    }

    public static String getRainDelayExpiryText(Context context, Date rainDelayEndDate, boolean daysOnly) {
        // Only the number of remaining days is shown
        if (daysOnly) {
            // The long day count is cast to int and used both to pick the plural form and as the
            // number shown in it.
            int daysUntilEndDate = (int) BaseDateUtils.daysUntilDate(rainDelayEndDate);
            return context.getResources().getQuantityString(R.plurals.irrigation_days_remaining, daysUntilEndDate, daysUntilEndDate);
        }

        // Rain delay until X
        String time = StringUtils.getHoursTimeFormatted(context, rainDelayEndDate.getTime());

        // Today and tomorrow get relative wording with only the time. Any other day falls through
        // to a full date plus time.
        if (BaseDateUtils.isToday(rainDelayEndDate)) {
            return String.format(context.getString(R.string.irrigation_rain_delay_until_today_at), time);
        } else if (AlarmDateUtils.isTomorrow(rainDelayEndDate)) {
            return String.format(context.getString(R.string.irrigation_rain_delay_until_tomorrow_at), time);
        }
        String date = StringUtils.getIrrigationDateFormatted(context, rainDelayEndDate.getTime());
        return String.format(context.getString(R.string.irrigation_rain_delay_until_at), date, time);
    }

    public static String getLastWateredText(Context context, Date lastWateredDate, boolean isFromControllerCard) {
        // Today and yesterday are checked first, so the days-in-the-past test only ever sees older
        // dates. A date six or more days back shows just the date. Dates in between show weekday
        // and time, so a watering three days ago reads with its weekday. isFromControllerCard
        // picks the prefixed string variants.
        if (BaseDateUtils.isToday(lastWateredDate)) {
            return String.format(isFromControllerCard ? context.getString(R.string.irrigation_last_watered_today_prefixed) : context.getString(R.string.irrigation_last_watered_today),
                    StringUtils.getHoursTimeFormatted(context, lastWateredDate.getTime()));
        } else if (AlarmDateUtils.isYesterday(lastWateredDate)) {
            return String.format(isFromControllerCard ? context.getString(R.string.irrigation_last_watered_yesterday_prefixed) : context.getString(R.string.irrigation_last_watered_yesterday),
                    StringUtils.getHoursTimeFormatted(context, lastWateredDate.getTime()));
        } else if (BaseDateUtils.daysInThePast(lastWateredDate, true) >= 6) {
            if (isFromControllerCard) {
                return String.format(context.getString(R.string.irrigation_last_watered_prefixed),
                        StringUtils.getIrrigationDateFormatted(context, lastWateredDate.getTime()));
            } else {
                return StringUtils.getIrrigationDateFormatted(context, lastWateredDate.getTime());
            }
        } else {
            return String.format(isFromControllerCard ? context.getString(R.string.irrigation_last_watered_at_prefixed) : context.getString(R.string.irrigation_last_watered_at),
                    StringUtils.getDayOfWeekFormatted(context, lastWateredDate.getTime()),
                    StringUtils.getHoursTimeFormatted(context, lastWateredDate.getTime()));
        }
    }

    public static long determineRefreshDelay(long now, ArrayList<IrrigationControllerItem> irrigationControllers){
        Long minimumUpdateTime = null;

        // An update time counts if it is in the future or at most 30000 ms in the past, and the
        // earliest time that counts is kept.
        for (IrrigationControllerItem irrigationControllerItem : irrigationControllers) {
            if (now - irrigationControllerItem.getNextUpdateTime() < 30000L) {
                minimumUpdateTime = (minimumUpdateTime == null || irrigationControllerItem.getNextUpdateTime() < minimumUpdateTime) ? irrigationControllerItem.getNextUpdateTime() : minimumUpdateTime;
            }
        }

        // Set the refresh time based off most recent update time; min 10s
        return minimumUpdateTime != null ? Math.max(minimumUpdateTime - now, 10000L) : 0;
    }

    public static IrrigationZoneItem getZoneFromController(IrrigationControllerItem controller, int zoneID) {
        // Linear search by zone id, giving null when the controller has no such zone.
        for (IrrigationZoneItem zone : controller.getZones()) {
            if (zoneID == zone.getZoneId()) {
                return zone;
            }
        }

        return null;
    }
}
