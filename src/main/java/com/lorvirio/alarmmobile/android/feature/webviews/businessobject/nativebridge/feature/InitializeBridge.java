/*
 * Bridge feature for INITIALIZE that gives the EmberClientFeature the two strings it needs to
 * resolve JavaScript promises, read from the incoming JSON.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONException;
import org.json.JSONObject;

public class InitializeBridge extends BaseNativeBridgeFeature {

    InitializeBridge() {
        super(NativeBridgeFeatureEnum.INITIALIZE);
    }

    @Override
    public NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion) {

        String errorMessage = null;
        try {
            // getString throws JSONException for a missing key. Both arguments are evaluated
            // before the call, so if either key is absent, initializeBridgeProperties is not
            // called at all.
            javaScriptInterface.initializeBridgeProperties(
                    rawData.getString("promiseResolvePath"),
                    rawData.getString("promiseResolveDataReplaceTemplate"));
        } catch (JSONException jsEx) {
            errorMessage = jsEx.getMessage();
        }
        // Always builds an error response. On success errorMessage is still null, so the response
        // has null data and a null error; on failure it holds the exception text.
        return  NativeBridgeFeatureResponse.CreateErrorResponse(errorMessage);
    }
}
