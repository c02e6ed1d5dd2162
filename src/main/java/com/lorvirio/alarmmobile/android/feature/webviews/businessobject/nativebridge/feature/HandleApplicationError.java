/*
 * Bridge feature for HANDLE_APPLICATION_ERROR that hands error handling to the EmberClientFeature.
 * It passes no details from the web view, since rawData is never read.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

public class HandleApplicationError extends BaseNativeBridgeFeature {

    HandleApplicationError() {
        super(NativeBridgeFeatureEnum.HANDLE_APPLICATION_ERROR);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // Returns null rather than an error response, so the caller gets nothing to send back to
        // the page. The promise completion is not used.
        javaScriptInterface.doHandleApplicationError();
        return null;
    }
}
