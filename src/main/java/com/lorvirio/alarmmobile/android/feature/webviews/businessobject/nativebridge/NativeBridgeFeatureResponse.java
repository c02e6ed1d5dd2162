/*
 * Immutable result of a bridge feature, carrying either data or an error message. The private
 * constructor forces creation through the two factories, each of which sets one field and leaves
 * the other null.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge;

public class NativeBridgeFeatureResponse {

    private final Object mData;
    private final String mErrorMessage;

    private NativeBridgeFeatureResponse(Object data, String errorMessage) {
        mData = data;
        mErrorMessage = errorMessage;
    }

    public static NativeBridgeFeatureResponse CreateErrorResponse(String errorMessage) {
        return new NativeBridgeFeatureResponse(null, errorMessage);
    }

    public static NativeBridgeFeatureResponse createDataResponse(Object data) {
        return new NativeBridgeFeatureResponse(data, null);
    }

    public Object getData() {
        return mData;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
