/*
 * Bridge feature for RELOAD_ASSOCIATED_SYSTEMS that performs no action and only reports an error.
 * The enum marks it unsupported, so its code 8 is left out of the supported-features JSON.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

public class ReloadAssociatedSystems extends BaseNativeBridgeFeature {

    ReloadAssociatedSystems() {
        super(NativeBridgeFeatureEnum.RELOAD_ASSOCIATED_SYSTEMS);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {
        // After getErrorResponse appends the enum name, the message becomes "Attempted to call
        // unimplemented action. in featureEnum=RELOAD_ASSOCIATED_SYSTEMS".
        return getErrorResponse("Attempted to call unimplemented action.");
    }
}
