/*
 * Bridge feature for SET_TITLE that passes the title string from the web view's JSON to the
 * EmberClientFeature.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

public class SetTitle extends BaseNativeBridgeFeature {

    SetTitle() {
        super(NativeBridgeFeatureEnum.SET_TITLE);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // rawData is dereferenced, in line with the enum marking SET_TITLE as needing non-null
        // data. A missing title key yields an empty string rather than an exception.
        javaScriptInterface.setTitle(rawData.optString("title"));
        return null;
    }
}
