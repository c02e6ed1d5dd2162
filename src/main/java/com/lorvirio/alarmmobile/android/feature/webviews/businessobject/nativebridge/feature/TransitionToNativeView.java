/*
 * Turns a bridge request into a native view and passes it to the interface to leave the web view.
 * The "nativeViewId" number picks the view, and per-view fields are read from the same JSON: a
 * customer id, a device id, a MAC address, and two boolean flags for car settings. The views that
 * need a device id are skipped without any error when that id does not parse. An id with no
 * matching case returns an error response. Every other path returns null, whether or not a
 * transition took place.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.NativeViewEnum;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.AudioSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.CameraInstall;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.CarSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.DoorbellInstall;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.DoorbellSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.Home;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.PanelSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.ThermostatSettings;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.Thermostats;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.Video;
import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.VideoSettings;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.json.JSONObject;

/**
 Action to tell Android to transition from Ember WebView to native view.
 **/

public class TransitionToNativeView extends BaseNativeBridgeFeature
{
    /**
     * Returned by getCustomerId when "customerId" does not parse; views that take a customer id
     * are still built with it.
     */
    public static int INVALID_CUSTOMER_ID = -1;

     TransitionToNativeView()
     {
        super(NativeBridgeFeatureEnum.TRANSITION_TO_NATIVE_VIEW);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject jsonData, WebViewPromiseCompletion webViewPromiseCompletion)
    {
        NativeViewInterface nativeViewToTransitionTo = null;
        // A missing or non-numeric "nativeViewId" falls back to the UNKNOWN value before it is
        // mapped to an enum.
        NativeViewEnum transitionEnum = NativeViewEnum.fromInt(jsonData.optInt("nativeViewId", NativeViewEnum.UNKNOWN.getValue()));

        switch(transitionEnum)
        {
            case HOME:
                // There is no validity check on customer ids, so a bad value still transitions to
                // Home with -1.
                int homeCustomerId = getCustomerId(jsonData);
                nativeViewToTransitionTo = new Home(homeCustomerId);
                break;
            case DOORBELL_INSTALL:
                nativeViewToTransitionTo = new DoorbellInstall();
                break;
            case CAMERA_INSTALL:
                nativeViewToTransitionTo = new CameraInstall();
                break;
            case THERMOSTATS:
                int customerId = getCustomerId(jsonData);
                nativeViewToTransitionTo = new Thermostats(customerId);
                break;
            case VIDEO_SETTINGS:
                nativeViewToTransitionTo = new VideoSettings();
                break;
            case THERMOSTAT_SETTINGS:
                // deviceId is declared in this case, but the switch body is one scope, so the
                // later cases assign it without redeclaring it.
                int deviceId = getDeviceId(jsonData);
                // An unparsable device id leaves the view null, so the method ends with no
                // transition and still returns null rather than an error.
                if (deviceId != -1)
                {
                    nativeViewToTransitionTo = new ThermostatSettings(deviceId);
                }
                break;
            case PANEL_SETTINGS:
                nativeViewToTransitionTo = new PanelSettings();
                break;
            case CAR_SETTINGS:
            // Both car settings ids share one handler and build the same CarSettings view.
            case CAR_SETTINGS_V2:
                deviceId = getDeviceId(jsonData);
                if (deviceId != -1)
                {
                    // Both flags are false unless the JSON holds the string "true" in any letter
                    // case.
                    nativeViewToTransitionTo = new CarSettings(deviceId, getShowBackArrow(jsonData), getShouldReturnToWebView(jsonData));
                }
                break;
            case VIDEO:
                int videoCustomerId = getCustomerId(jsonData);
                nativeViewToTransitionTo = new Video(videoCustomerId);
                break;
            case DOORBELL_SETTINGS:
                deviceId = getDeviceId(jsonData);
                if (deviceId != -1)
                {
                    // A missing "macAddress" becomes an empty string rather than blocking the
                    // transition.
                    String macAddress = jsonData.optString("macAddress", "");
                    nativeViewToTransitionTo = new DoorbellSettings(deviceId, macAddress);
                }
                break;
            case AUDIO_SETTINGS:
                nativeViewToTransitionTo = new AudioSettings();
                break;
            default:
                // Reached by UNKNOWN and by any enum value without a case above; this is the only
                // path that returns an error.
                String errorMessage = "Trying to transition from Ember WebView to unknown NativeViewEnum: " + transitionEnum.toString();
                BaseLogger.e(errorMessage);
                return getErrorResponse(errorMessage);
        }

        // The view is null here only when a device-id case rejected its id.
        if (nativeViewToTransitionTo != null)
        {
            javaScriptInterface.transitionToNativeView(nativeViewToTransitionTo);
        }

        return null;
    }

    /**
     * optString turns a missing key into "", so parseInt throws and -1 is returned; "42" or the
     * JSON number 42 both give 42, while "abc" gives -1. A real "-1" cannot be told apart from a
     * failed parse.
     */
    private int getDeviceId(JSONObject jsonData)
    {
        try
        {
            String deviceIDValue = jsonData.optString("deviceID");
            return Integer.parseInt(deviceIDValue);
        }
        catch(NumberFormatException e)
        {
            BaseLogger.e("Invalid device ID in JSON data object when transitioning from EmberWebView: " + e.toString());
            return -1;
        }
    }

    /**
     * Boolean.parseBoolean returns true only for "true" ignoring case, so "yes", "1" or a missing
     * key all give false.
     */
    private boolean getShowBackArrow(JSONObject jsonData)
    {
        String showBackArrowValue = jsonData.optString("showBackArrow");
        return Boolean.parseBoolean(showBackArrowValue);
    }

    private boolean getShouldReturnToWebView(JSONObject jsonData)
    {
        String returnToWebView = jsonData.optString("returnToWebView");
        return Boolean.parseBoolean(returnToWebView);
    }

    /**
     * Works like getDeviceId but logs nothing on failure, so "abc" or a missing key quietly gives
     * INVALID_CUSTOMER_ID.
     */
    private int getCustomerId(JSONObject jsonData)
    {
        try
        {
            String customerString = jsonData.optString("customerId");
            return Integer.parseInt(customerString);
        }
        catch (NumberFormatException e)
        {
            return INVALID_CUSTOMER_ID;
        }
    }
}
