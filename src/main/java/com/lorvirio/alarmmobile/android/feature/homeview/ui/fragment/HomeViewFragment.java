/*
 * Shows a web page in a fragment with a custom web view client and JavaScript allowed, and turns
 * icon clicks into native screens. HomeViewJavascriptInterface.onIconClick receives a JSON string
 * and pulls out the device id and the device type code. It hands both to onDeviceIconClick, which
 * picks the matching fragment and starts it on the UI thread.
 */
package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.lorvirio.alarmmobile.android.businessobject.DeviceTypeEnumForActions;
import com.lorvirio.alarmmobile.android.feature.garage.ui.fragment.GarageDoorsFragmentV2;
import com.lorvirio.alarmmobile.android.feature.gates.ui.fragment.GatesFragment;
import com.lorvirio.alarmmobile.android.feature.lights.ui.fragment.LightsFragment;
import com.lorvirio.alarmmobile.android.feature.locks.ui.fragment.LocksFragmentV2;
import com.lorvirio.alarmmobile.android.feature.security.view.SecurityFragment;
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.ShadesFragment;
import com.lorvirio.alarmmobile.android.feature.thermostat.ui.fragment.ThermostatsFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewFragment extends AlarmWebViewFragment {

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        // Each call builds a new client bound to this fragment.
        return new HomeViewWebViewClient(this);
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    /**
     * Opens the page of the clicked icon's device type (a DeviceTypeEnumForActions code). The pages
     * list every device of their type, so the device id is only logged. Types without a page are
     * dropped. Javascript calls come on a background thread, so the page is opened on the UI thread.
     */
    private void onDeviceIconClick(int deviceTypeEnum, int deviceId) {
        // Declared final so the UI-thread lambda below can capture it; every case either assigns
        // it or returns.
        final AlarmFragment fragment;
        switch (DeviceTypeEnumForActions.fromInt(deviceTypeEnum)) {
            case SECURITY:
                fragment = SecurityFragment.newInstance(null);
                break;
            case LOCKS:
                fragment = LocksFragmentV2.newInstance(null);
                break;
            case GARAGE_DOOR:
                fragment = GarageDoorsFragmentV2.newInstance(null);
                break;
            case LIGHTS:
                fragment = new LightsFragment();
                break;
            case THERMOSTATS:
                fragment = ThermostatsFragment.newInstance(null);
                break;
            case SHADES:
                fragment = new ShadesFragment();
                break;
            case GATE:
                // GatesFragment exposes its factory through a Kotlin companion object, which is
                // why it is reached through Companion.
                fragment = GatesFragment.Companion.newInstance(null);
                break;
            default:
                BaseLogger.d("Home view icon click dropped: device type " + deviceTypeEnum + ", device " + deviceId);
                return;
        }
        // If the fragment is no longer attached, getActivity returns null and the click is dropped
        // without any log.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> startNewFragment(fragment, true));
        }
    }

    /**
     * An inner class rather than a static one, so that onIconClick can call the fragment's private
     * onDeviceIconClick.
     */
    private class HomeViewJavascriptInterface {

        private static final String JSON_KEY_DEVICE_ID = "deviceId";
        private static final String JSON_KEY_DEVICE_TAGS = "deviceTags";
        private static final String JSON_KEY_TAGS = "tags";
        private static final String JSON_KEY_DEVICE_TYPE_ENUM = "deviceTypeEnum";

        @SuppressLint("unused")
        @JavascriptInterface
        public void onIconClick(String infoDictionary) {
            try {
                JSONObject dictionary = new JSONObject(infoDictionary);
                int deviceId = dictionary.getInt(JSON_KEY_DEVICE_ID);

                // The tags value is a string that holds JSON, so it is read with getString and
                // parsed a second time before the type code is read.
                JSONObject deviceTags = new JSONObject(dictionary.getJSONObject(JSON_KEY_DEVICE_TAGS).getString(JSON_KEY_TAGS));
                int deviceTypeEnum = deviceTags.getInt(JSON_KEY_DEVICE_TYPE_ENUM);

                onDeviceIconClick(deviceTypeEnum, deviceId);
            }
            catch (JSONException exception) {
                // A missing key, a value of the wrong type or malformed JSON all land here; the
                // click is only logged and nothing opens.
                BaseLogger.e("Could not parse homeview json: " + infoDictionary);
            }

        }
    }
}
