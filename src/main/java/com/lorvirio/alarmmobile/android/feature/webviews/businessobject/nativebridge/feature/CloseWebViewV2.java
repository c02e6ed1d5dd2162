/*
 * Lets a web page close its native web view through the bridge by passing the request straight to
 * the JavaScript interface.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

/**
 * Handles CLOSE_WEB_VIEW_V2. Like CloseWebView it ignores rawData and the promise completion,
 * closes the web view and returns null.
 */
public class CloseWebViewV2 extends BaseNativeBridgeFeature {

    /**
     * The constructor is package-private, so instances can only be made inside this package; the
     * enum value passed up ties the class to its feature.
     */
    CloseWebViewV2() {
        super(NativeBridgeFeatureEnum.CLOSE_WEB_VIEW_V2);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // The interface does the closing itself, and this class keeps no state, so a single
        // instance can serve repeated calls.
        javaScriptInterface.doCloseWebView();
        return null;
    }
}
