/*
 * Bridge feature for CLOSE_WEB_VIEW that asks the EmberClientFeature to close the web view. Its
 * package-private constructor leaves creation to code in this package, such as the factory.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

public class CloseWebView  extends BaseNativeBridgeFeature {


    CloseWebView() {
        super(NativeBridgeFeatureEnum.CLOSE_WEB_VIEW);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // Ignores rawData and the promise completion and returns null, so it produces no response
        // data or error.
        javaScriptInterface.doCloseWebView();
        return null;

    }
}
