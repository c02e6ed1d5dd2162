package com.lorvirio.alarmmobile.android.webservice.request;

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;

/**
 * A request for the URL of a web view page. Web view screens fill in the native bridge data and
 * extras, then send the token request it stands for.
 */
public interface WebViewUrlRequest<T extends BaseResponse> {

    /**
     * Tells the page which native bridge features and native view transitions the app supports,
     * each as JSON.
     */
    void setNativeBridgeFeatures(String supportedFeaturesJson, String supportedTransitionsJson);

    void setWebViewExtras(String webViewExtras);

    BaseTokenRequest<T> getTokenRequest();
}
