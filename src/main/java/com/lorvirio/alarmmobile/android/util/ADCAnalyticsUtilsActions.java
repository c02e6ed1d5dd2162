/*
 * Builds analytics events for app features and sends them through the inherited ADCAnalyticsUtils
 * logging calls. Every event is a string map of parameters sent under an event name; most helpers
 * here fill in fixed screen and location strings and pass them to one of the feature or toggle
 * overloads. Timed events are opened by startTimeEvent_eventName and closed by
 * endTimeEvent_eventName under the same event name, so each start helper has an end helper that
 * must use the identical name. The filter helpers read the chosen time frame, work out the search
 * dates, and log them as text.
 */
package com.lorvirio.alarmmobile.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.lorvirio.alarmmobile.android.businessobject.TimeFrameFilterEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatFanModesEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatProgrammingModeEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatTemperatureModeEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.listener.ThermostatStateItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Holds static helpers only and keeps no state between calls, so calls can be made in any order
 * except the start and end pairing of timed events.
 */
public class ADCAnalyticsUtilsActions extends ADCAnalyticsUtils {
    /**
     * Map key written by getAdditionalParameters, which scene, shade and thermostat events
     * include.
     */
    private static final String ADT_PARAM = "ADT";

    /**
     * Puts name under "Feature" and location under "Location" and logs them under the event name
     * in the third argument; a null location logs nothing at all.
     */
    public static void feature(String name, String location, String feature) {
        if (location != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("Feature", name);
            params.put("Location", location);
            ADCAnalyticsUtils.logEvent(feature, params);
        }
    }

    /**
     * Builds a new map, so the caller's params map is not changed; because putAll runs last, a
     * caller key "Feature" or "Location" overrides the values set just before it. A null location
     * logs nothing.
     */
    public static void feature(String name, String location, String feature, HashMap<String, String> params) {
        if (location != null) {
            HashMap<String, String> uiElements = new HashMap<>();
            uiElements.put("Feature", name);
            uiElements.put("Location", location);
            uiElements.putAll(params);
            ADCAnalyticsUtils.logEvent(feature, uiElements);
        }
    }

    /**
     * Event name is "Open " plus the feature, e.g. "Energy" logs event "Open Energy" with Feature
     * "Energy" and Location "Menu".
     */
    public static void feature(String name) {
        feature(name, "Open " + name);
    }

    /**
     * Unlike the overloads that take a location, this one always logs, with Location fixed to
     * "Menu".
     */
    public static void feature(String name, String feature) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Feature", name);
        params.put("Location", "Menu");
        ADCAnalyticsUtils.logEvent(feature, params);
    }

    /**
     * The event name is derived from the feature, e.g. feature "Wi-Fi" logs "Toggle Wi-Fi" with
     * Enabled "True" or "False".
     */
    public static void toggle(boolean isOn, String feature, String location) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Feature", feature);
        params.put("Location", location);
        params.put("Enabled", trueFalseString(isOn));
        ADCAnalyticsUtils.logEvent("Toggle " + feature, params);
    }

    /**
     * Same as the toggle above, but caller params are merged last, so they can override Feature,
     * Location or Enabled.
     */
    public static void toggle(boolean isOn, String feature, String location, HashMap<String, String> params) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Feature", feature);
        map.put("Location", location);
        map.put("Enabled", trueFalseString(isOn));
        map.putAll(params);
        ADCAnalyticsUtils.logEvent("Toggle " + feature, map);
    }

    //================================== Start Time Event ==================================//

    public static void startTimeEvent_eventName(String feature, String name, String location, Context context) {
        // Seconds since the epoch as a double; String.valueOf switches to exponent form for values
        // this large, e.g. 12345678.9 becomes "1.23456789E7".
        String startTime = String.valueOf(System.currentTimeMillis() / 1000.0);
        HashMap<String, String> params = new HashMap<>();
        params.put("Feature", name);
        params.put("Location", location);
        params.put("Network Type", Connectivity.getUserCurrentNetworkName(context));
        params.put("StartTime", startTime);
        // The third argument true marks this as a timed event; it is closed by
        // endTimeEvent_eventName called with the same value of feature.
        ADCAnalyticsUtils.logEvent(feature, params, true);
    }

    public static void startTimeEventFeatureScreenRefresh(String feature, Context context) {
        // Every screen refresh shares the event name "Pull to Refresh" and differs only in the
        // Feature value, so endTimeEventRefresh closes any of them.
        startTimeEvent_eventName("Pull to Refresh", feature, "Feature Screen", context);
    }

    public static void startTimeEventEnergyFeatureScreenRefresh(Context context) {
        startTimeEventFeatureScreenRefresh("Energy", context);
    }

    public static void startTimeEventDealerFeatureScreenRefresh(Context context) {
        startTimeEventFeatureScreenRefresh("Dealer News", context);
    }

    // -------------------------------- Dashboard Refresh ---------------------------------- //
    private static void startTimeEventDashboardRefresh(Context context) {
        startTimeEventFeatureScreenRefresh("Dashboard", context);
    }

    // -------------------------------- Dashboard Load ------------------------------------- //
    private static void startTimeEventDashboardLoad(Context context) {
        // Ended by endTimeEventDashboardLoad, which uses the same "Load Dashboard" event name.
        startTimeEvent_eventName("Load Dashboard", "Home", "Dashboard", context);
    }
    //----------------------------------- Dashboard --------------------------------------------//
    public static void startTimeEventForDashboardRequest(Context context, boolean userRefreshByGesture) {
        // A gesture refresh opens two timed events, the refresh and the load;
        // endTimeEventForDashboardRequest must be called with the same flag so both get closed.
        if (userRefreshByGesture) {
            ADCAnalyticsUtilsActions.startTimeEventDashboardRefresh(context);
        }
        ADCAnalyticsUtilsActions.startTimeEventDashboardLoad(context);
    }

    // --------------------------------- Login And Dashboard Load ---------------------------//
    public static void startTimeEventLoginAndLoadDashboard(Context context) {
        // Shares the event name "Session Started" with tvSessionTimeEventStarted;
        // endTimeEventLoginLoadDashboard closes that name.
        startTimeEvent_eventName("Session Started", "Home", "Dashboard", context);
    }

    // --------------------------------- Video Playback Load ---------------------------//
    public static void startTimeEventPlaybackLoad(Context context, String loadType) {
        // loadType is the event name, so endTimeEventPlaybackLoad must be given the same loadType
        // to close it.
        startTimeEvent_eventName(loadType, "Continuous Video", "Onboard", context);
    }

    //================================== End Time Event ==================================//

    public static void endTimeEventRefresh() {
        // Uses the overload without params, so unlike the other end helpers it adds no EndTime
        // parameter.
        endTimeEvent_eventName("Pull to Refresh");
    }

    // -----------------------------Dashboard before Event Refresh ------------------------//
    private static void endTimeEventDashboardLoad(boolean success, int cardCount) {
        HashMap<String, String> params = new HashMap<>();
        // Card count and success are written as plain strings, e.g. 3 and true give "3" and
        // "true", in lower case unlike trueFalseString.
        params.put("Card Count", String.valueOf(cardCount));
        params.put("Successful", String.valueOf(success));
        endTimeEvent_eventName("Load Dashboard", params);
    }

    // ----------------------------------- Dashboard Event -----------------------------------//
    public static void endTimeEventForDashboardRequest(boolean userRefreshByGesture, boolean success, int cardCount) {
        // Closes the events in the same order startTimeEventForDashboardRequest opened them: the
        // refresh only when it was a gesture, then the load.
        if (userRefreshByGesture) {
            ADCAnalyticsUtilsActions.endTimeEventRefresh();
        }
        endTimeEventDashboardLoad(success, cardCount);
    }

    // ------------------------------------ Login and Dashboard ------------------------------//
    public static void endTimeEventLoginLoadDashboard(boolean success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Successful", String.valueOf(success));
        endTimeEvent_eventName("Session Started", params);
    }

    // ------------------------------------ Video Playback ------------------------------//
    public static void endTimeEventPlaybackLoad(String loadType, boolean success) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Successful", String.valueOf(success));
        endTimeEvent_eventName(loadType, params);
    }

    public static void endTimeEvent_eventName(String feature) {
        // Closes the timed event without any extra parameters.
        ADCAnalyticsUtils.endTimedEvent(feature);
    }

    public static void endTimeEvent_eventName(String feature, HashMap<String, String> params) {
        // The end time uses the same seconds format as StartTime; caller params are merged after
        // it, so a caller "EndTime" key would replace it.
        String endTime = String.valueOf(System.currentTimeMillis() / 1000.0);
        HashMap<String, String> flurryParams = new HashMap<>();
        flurryParams.put("EndTime", endTime);
        flurryParams.putAll(params);
        ADCAnalyticsUtils.endTimedEvent(feature, flurryParams);
    }

    //==================================== Flurry Filter ===================================//

    public static void flurryApplyFilterSavedClips(
            boolean thisEvent, String timeFrameKey, Date specifiedStartDate, Date specifiedEndDate,
            String location, String categoryKey, Context context) {
        // The time frame is stored as a string holding an integer; when the key is missing the
        // default is the LAST_25_EVENTS value. A stored value that is not an integer makes
        // Integer.parseInt throw NumberFormatException.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String timeFrameFilterString = preferences.getString(timeFrameKey, Integer.toString(TimeFrameFilterEnum.LAST_25_EVENTS.getValue()));
        int timeFrameFilter = Integer.parseInt(timeFrameFilterString);

        // Saved clips pass hasTimeLimit false along with the caller's dates, while image sensors
        // pass true with no dates.
        boolean hasTimeLimit = false;
        flurryApplyFilter(
                thisEvent, timeFrameFilter, specifiedStartDate, specifiedEndDate, location, categoryKey, context, hasTimeLimit);
    }

    public static void flurryApplyFilterImageSensor(
            boolean thisEvent, int timeFrameFilter, String location, String categoryKey, Context context) {
        Date specifiedStartDate = null;
        Date specifiedEndDate = null;
        boolean hasTimeLimit = true;
        flurryApplyFilter(
                thisEvent, timeFrameFilter, specifiedStartDate, specifiedEndDate, location, categoryKey, context, hasTimeLimit);
    }

    private static void flurryApplyFilter(boolean thisEvent, int timeFrameFilter, Date specifiedStartDate, Date specifiedEndDate, String location, String categoryKey, Context context, boolean hasTimeLimit) {
        // Uses the device's default locale and time zone, and the zzz part adds the zone's short
        // name after the time.
        SimpleDateFormat formatFlurry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss zzz");
        EventHistorySearchParameters searchParams = EventHistorySearchParameters.getEventHistorySearchParameters(timeFrameFilter, specifiedStartDate, specifiedEndDate, hasTimeLimit);
        // The filter label is the localized resource text, so the logged value depends on the
        // device language.
        String browse = context.getString(TimeFrameFilterEnum.getTimeFrameFilterDescriptionResId(timeFrameFilter));

        Date analyticsStartDate = searchParams.getStartDate();
        String analyticsStartDateString;
        if (analyticsStartDate != null) {
            analyticsStartDateString = formatFlurry.format(analyticsStartDate);
        }
        else {
            // A search with no start date is logged as the literal text "Null" rather than leaving
            // the key out.
            analyticsStartDateString = "Null";
        }
        Date analyticsEndDate = searchParams.getEndDate();
        String analyticsEndDateString;
        if (analyticsEndDate != null) {
            analyticsEndDateString = formatFlurry.format(analyticsEndDate);
        }
        else {
            analyticsEndDateString = "Null";
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("Show Filter", browse);
        params.put("Specified Start Date", analyticsStartDateString);
        params.put("Specified End Date", analyticsEndDateString);
        // The caller chooses the key, and the value is "True" or "False" for whether this event
        // type was selected.
        params.put(categoryKey, trueFalseString(thisEvent));
        // location is passed as the Feature name and "Filter Screen" as the Location, so this call
        // always logs because that Location is never null.
        feature(location, "Filter Screen", "Apply Filter", params);
    }

    //================================ Section Specific ====================================//
    public static void logSceneAnalytics(int sceneType, String moduleLocationFeature, String eventName) {
        // The map starts with the ADT entry, and Scene is added to it.
        HashMap<String, String> additionalParameters = getAdditionalParameters();
        additionalParameters.put("Scene", stringForSceneType(sceneType));
        feature("Scenes", moduleLocationFeature, eventName, additionalParameters);
    }

    /**
     * Only 1 to 4 have names; any other value, including 0 or a negative number, is reported as
     * "Custom".
     */
    public static String stringForSceneType(int sceneType) {
        switch (sceneType) {
            case 1:
                return "Home";
            case 2:
                return "Away";
            case 3:
                return "Sleep";
            case 4:
                return "Wake Up";
            default:
                return "Custom";
        }
    }

    public static void logVideoMjpegLocalConnection(String eventName) {
        String paramTitle = "PriorConnectionTypeToLocalMJPEG";
        logVideoLocalConnection(paramTitle, eventName);
    }

    public static void logVideoRtspDirectConnection(String eventName) {
        String paramTitle = "PriorConnectionTypeToDirectRTSP";
        logVideoLocalConnection(paramTitle, eventName);
    }

    /**
     * Both local-connection helpers log the same event and differ only in the parameter key, which
     * records the prior connection type.
     */
    private static void logVideoLocalConnection(String paramTitle, String eventName) {
        String moduleLocationFeature = "Video";
        String screenFeature = "Video Stream";
        String eventTag = "Local Connection Established";

        HashMap<String, String> params = new HashMap<>();
        params.put(paramTitle, eventName);
        feature(moduleLocationFeature, screenFeature, eventTag, params);
    }

    public static void logDirectConnectionResultFor2waSvr(String eventName) {
        String paramTitle = "DirectConnectionResultType";
        String moduleLocationFeature = "Video";
        String screenFeature = "Video Stream";
        String eventTag = "Direct Connection Result 2WA/SVR";

        HashMap<String, String> params = new HashMap<>();
        params.put(paramTitle, eventName);
        feature(moduleLocationFeature, screenFeature, eventTag, params);
    }

    /**
     * Logs the connection result under a key that only continuous-recording events use.
     */
    public static void logDirectConnectionResultForContinuousRecording(String connectionResult) {
        String moduleLocationFeature = "Video";
        String screenFeature = "Video Stream";
        String eventTag = "Direct Connection Result Continuous Recording";
        String paramTitle = "ContinuousRecordingConnectionResultType";

        HashMap<String, String> params = new HashMap<>();
        params.put(paramTitle, connectionResult);
        feature(moduleLocationFeature, screenFeature, eventTag, params);
    }

    // ---------------------------------- Enhance Video ---------------------------------//
    public static void trackEnhanceUnenhanceFeature(String eventTag) {
        String moduleLocationFeature = "Enhance";
        String screenFeature = "Video Stream";

        feature(moduleLocationFeature, screenFeature, eventTag);
    }

    public static void trackPanTiltPresetFeature(String eventTag) {
        String moduleLocationFeature = "Pan Tilt Preset";
        String screenFeature = "Video Stream";

        feature(moduleLocationFeature, screenFeature, eventTag);
    }

    // --------------------------------- Video Streaming Feature --------------------------------- //
    public static void trackStreamStart(String moduleFeatureName, String screenLocation) {
        feature(moduleFeatureName, screenLocation, "Start Streaming");
    }

    public static void trackVideoClipFeature(String screenLocation) {
        feature("Video Clip", screenLocation, "Play Saved Video");
    }

    // ------------------------------- Track Download or Share Feature -----------------------------//
    public static void trackDownloadOrShareFeature(String sharingOnOrCloseSharing) {
        String featureScreen = "Feature Screen";
        String featureLocation = "Download or Share";

        feature(featureLocation, featureScreen, sharingOnOrCloseSharing);
    }

    public static void trackSwipeVideoDoorbell(String screenLocation) {
        String moduleFeatureName = "Doorbell";
        feature(moduleFeatureName, screenLocation, "Swipe Video");
    }

    /**
     * Speed is the playback speed as a decimal integer, e.g. 2 becomes "2".
     */
    public static void trackContinuousOnboardVideoSuccess(int playbackSpeed, String connectionType) {
        String screenLocation = "Onboard";
        String eventName = "Playback Success";
        String moduleFeatureName = "Continuous Video";

        HashMap<String, String> params = new HashMap<>();
        params.put("Speed", Integer.toString(playbackSpeed));
        params.put("Connection Type", connectionType);

        feature(moduleFeatureName, screenLocation, eventName, params);
    }

    public static void trackContinuousOnboardVideoError(int playbackSpeed, String error) {
        String screenLocation = "Onboard";
        String eventName = "Playback Error";
        String moduleFeatureName = "Continuous Video";

        HashMap<String, String> params = new HashMap<>();
        params.put("Speed", Integer.toString(playbackSpeed));
        params.put("Error", error);

        feature(moduleFeatureName, screenLocation, eventName, params);
    }

    public static void trackContinuousOnboardVideoInteraction(int playbackSpeed, String seekDirection) {
        String screenLocation = "Onboard";
        String eventName = "Playback Interaction";
        String moduleFeatureName = "Continuous Video";

        HashMap<String, String> params = new HashMap<>();
        params.put("Speed", Integer.toString(playbackSpeed));
        params.put("Seek Type", seekDirection);

        feature(moduleFeatureName, screenLocation, eventName, params);
    }

    public static void trackContinuousOnboardVideoCalendar(String selectedRecordingsDateKey) {
        String screenLocation = "Onboard";
        String eventName = "Playback Calendar Done";
        String moduleFeatureName = "Continuous Video";

        HashMap<String, String> params = new HashMap<>();
        params.put("Scale", selectedRecordingsDateKey);

        feature(moduleFeatureName, screenLocation, eventName, params);
    }

    /**
     * Returns a new mutable map each time, so callers can add entries; the ADT value is always
     * "false".
     */
    private static HashMap<String, String> getAdditionalParameters() {
        HashMap<String, String> additionalParameters = new HashMap<>();
        boolean IsAdt = false;
        additionalParameters.put(ADT_PARAM, String.valueOf(IsAdt)); // Place holder for ADT. value is false
        return additionalParameters;
    }

    public static void logDoorbellCallScreenEvent(String eventName) {
        String moduleLocationFeature = "Doorbell";
        String screenFeature = "Call_Screen";
        feature(moduleLocationFeature, screenFeature, eventName);
    }

    public static void logShadeEvent(boolean isGroupShade, String moduleLocationFeature) {
        String screenFeature = "Shade";
        // A group adjustment and a single shade adjustment are logged as separate event names on
        // the same Feature "Shade".
        String eventTag = isGroupShade ? "Shade_Group_Adjusted" : "Shade_Adjusted";
        feature(screenFeature, moduleLocationFeature, eventTag, getAdditionalParameters());
    }

    public static void logThermostatEvent(ThermostatStateItem desiredState, String moduleLocationFeature) {
        String featureLocationName = "Thermostats";
        String eventTag = "Change_Temperature";

        HashMap<String, String> additionalParameters = getAdditionalParameters();
        // Each mode enum supplies its metric string, and the text "null" is passed as the second
        // argument to each one.
        additionalParameters.put("Fan_Mode", ThermostatFanModesEnum.getFanModeMetricString(desiredState.getFanMode(), "null"));
        additionalParameters.put("Programming_Mode", ThermostatProgrammingModeEnum.getProgrammingModeMetricString(desiredState.getProgrammingMode(), "null"));
        additionalParameters.put("Temperature_Mode", ThermostatTemperatureModeEnum.getTemperatureModeMetricString(desiredState.getTemperatureMode(), "null"));
        // Both setback getters must return non-null values, since toString is called on them
        // directly.
        additionalParameters.put("AC_Setback", desiredState.getAcSetBack().toString());
        additionalParameters.put("Heat_Setback", desiredState.getHeaterSetBack().toString());

        feature(featureLocationName, moduleLocationFeature, eventTag, additionalParameters);
    }

    public static void tvSessionTimeEventStarted(Context context) {
        // Uses the same "Session Started" event name as the login timed event, but with Video as
        // the Feature.
        startTimeEvent_eventName("Session Started", "Video", "Video Screen", context);
    }

    public static void logVideoStreamType(boolean isDirectStream, boolean isRTSP) {
        String featureLocationName = "Video";
        String screenFeature = "Video Screen";
        // The event name records the route, direct or VPN, and the StreamType parameter records
        // the protocol, so each of the four combinations can be told apart.
        String eventTag = isDirectStream ? "Direct Streaming" : "VPN Streaming";

        HashMap<String, String> params = new HashMap<>();
        params.put("StreamType", isRTSP ? "RTSP" : "MJPEG");

        feature(featureLocationName, screenFeature, eventTag, params);
    }

    /**
     * Gives "True" or "False" with capitals, unlike String.valueOf(boolean), which gives
     * lower-case "true" or "false".
     */
    public static String trueFalseString(boolean value) {
        return value ? "True" : "False";
    }
}
