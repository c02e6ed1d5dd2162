package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature;

import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.EmberClientFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;

import org.json.JSONObject;

/**
 * Base class for one bridge action. Support and the non-null data rule come from the enum
 * constant, so subclasses only implement performAction.
 */
public abstract class BaseNativeBridgeFeature {

    private NativeBridgeFeatureEnum mFeatureEnum;

    protected BaseNativeBridgeFeature(NativeBridgeFeatureEnum featureEnum) {
        mFeatureEnum = featureEnum;
    }

    public NativeBridgeFeatureEnum getFeatureEnum() {
        return mFeatureEnum;
    }

    public boolean requiresNonNullData() {
        return mFeatureEnum.doesRequiresNonNullData();
    }

    public boolean isSupported() {
        return mFeatureEnum.isSupported();
    }

    /**
     * <p>
     * Performs the associated action with the provided enum if necessary.
     * </p>
     *
     * @param javaScriptInterface    The EmberClientFeature that the native feature can use to call back to
     *                               Javascript.
     * @param rawData                JSON data obtained from the web view.
     * @param webViewPromiseCompletion - interface for resolving pending promises in JS code
     *                               after an asynchronous operation is completed.
     * @return A response holding an error message or data, or null.
     */
    public abstract NativeBridgeFeatureResponse performAction(EmberClientFeature javaScriptInterface, JSONObject rawData, WebViewPromiseCompletion webViewPromiseCompletion);

    /**
     * Appends the feature name to the message. For example, NoAction gives "Attempted to trigger
     * NoAction. in featureEnum=NO_ACTION".
     */
    NativeBridgeFeatureResponse getErrorResponse(String errorMessage) {
        return NativeBridgeFeatureResponse.CreateErrorResponse(errorMessage + " in featureEnum=" + getFeatureEnum());
    }
}
