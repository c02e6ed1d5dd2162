/*
 * Fallback bridge feature for NO_ACTION. fromInt maps any unknown integer to NO_ACTION, so an
 * unknown code resolved that way reaches this handler.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

public class NoAction extends BaseNativeBridgeFeature {

    NoAction() {
        super(NativeBridgeFeatureEnum.NO_ACTION);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // Yields the error text "Attempted to trigger NoAction. in featureEnum=NO_ACTION", because
        // getErrorResponse appends the enum name.
        return getErrorResponse("Attempted to trigger NoAction.");
    }
}
