/*
 * Bridge feature for GO_BACK that forwards the request to the EmberClientFeature's back handling.
 * It is constructed only from within this package, such as by the factory.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

public class GoBack extends BaseNativeBridgeFeature {

    GoBack() {
        super(NativeBridgeFeatureEnum.GO_BACK);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // Neither rawData nor the promise completion is read, so a null data argument is accepted;
        // the null return means no response.
        javaScriptInterface.doGoBack();
        return null;
    }
}
