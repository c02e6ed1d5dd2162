package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import android.annotation.SuppressLint;
import android.webkit.JavascriptInterface;

import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeViewFragment extends AlarmWebViewFragment {

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new HomeViewWebViewClient(this);
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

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

                // The "tags" value is a JSON string, so it is parsed a second time. Example:
                // {"deviceTags":{"tags":"{\"deviceTypeEnum\":5}"}} yields 5.
                JSONObject deviceTags = new JSONObject(dictionary.getJSONObject(JSON_KEY_DEVICE_TAGS).getString(JSON_KEY_TAGS));
                int deviceTypeEnum = deviceTags.getInt(JSON_KEY_DEVICE_TYPE_ENUM);

                onDeviceIconClick(deviceTypeEnum, deviceId);
            }
            catch (JSONException exception) {
                // A missing key or malformed JSON is logged and the click is dropped.
                BaseLogger.e("Could not parse homeview json: " + infoDictionary);
            }

        }
    }
}
