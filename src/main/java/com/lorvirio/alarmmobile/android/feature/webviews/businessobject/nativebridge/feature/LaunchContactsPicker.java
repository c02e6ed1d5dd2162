/*
 * Starts the native contact picker for a web page through the bridge and hands over the completion
 * that later settles the page's promise.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

/**
 * Handles LAUNCH_CONTACTS_PICKER_SCREEN. The picked contact comes back later through the promise
 * completion, so nothing is returned here.
 */
public class LaunchContactsPicker extends BaseNativeBridgeFeature {

    /**
     * The constructor is package-private, so instances can only be made inside this package.
     */
    LaunchContactsPicker() {
        super(NativeBridgeFeatureEnum.LAUNCH_CONTACTS_PICKER_SCREEN);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // The completion is passed on unchanged, so whatever receives it from the interface
        // decides when the page's promise is resolved; rawData is never read.
        javaScriptInterface.launchContactsPicker(webViewPromiseCompletion);
        return null;
    }
}
