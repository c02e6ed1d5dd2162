package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

/**
 * Handles LAUNCH_BROWSER: opens the "url" from the data in a browser tab. Data is optional for
 * this feature, so missing data or an empty url gives an error response instead.
 */
public class LaunchBrowser extends BaseNativeBridgeFeature {

    LaunchBrowser() {
        super(NativeBridgeFeatureEnum.LAUNCH_BROWSER);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        String url = rawData != null ? rawData.optString("url") : "";
        if (url == null || url.isEmpty()) {
            return getErrorResponse("No url to launch.");
        }
        javaScriptInterface.launchBrowser(url);
        return null;
    }
}
