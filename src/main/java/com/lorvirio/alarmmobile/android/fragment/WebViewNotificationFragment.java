/*
 * Loads the page for a push notification. The factory stores the action id and payload, onCreate
 * reads them back, and onStart calls doRefresh unless an error text is shown. doRefresh is
 * replaced here to queue a GetWebViewUrlFromPushPayloadRequest on the application's request
 * processor. Only updates from that request class are relevant, and the URL in its response goes
 * to doHandleUrl.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlFromPushPayloadRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlFromPushPayloadResponse;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;

/**
 * Fullscreen WebView used to display the page for a push notification payload.
 */
public class WebViewNotificationFragment extends AlarmWebViewFragment {

    /**
     * Read from "ACTION_ID"; it is 0 when the key is missing.
     */
    private int mActionId;
    /**
     * After onCreate it is never null when arguments exist, because of the "" default.
     */
    private String mPayload;

    //-------------------------------------------------------
    // Creation
    //-------------------------------------------------------

    public static WebViewNotificationFragment newInstance(int actionId, int actionType, String payloadString) {
        WebViewNotificationFragment fragment = new WebViewNotificationFragment();
        Bundle args = new Bundle();
        args.putInt("ACTION_ID", actionId);
        // A null or empty payload is stored as "", so the request always gets a string.
        if(BaseStringUtils.isNullOrEmpty(payloadString)){
            args.putString("JSON_PAYLOAD", "");
        } else {
            args.putString("JSON_PAYLOAD", payloadString);
        }
        fragment.setArguments(args);
        return fragment;
    }

    //-------------------------------------------------------
    // Lifecycle Management
    //-------------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if(args != null) {
            mActionId = args.getInt("ACTION_ID");
            mPayload = args.getString("JSON_PAYLOAD", "");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!shouldShowErrorText()) {
            doRefresh();
        }
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    //-------------------------------------------------------
    // Base Method Overrides
    //-------------------------------------------------------

    @Override
    public boolean handleBackButton() {
        // Walks back through the page history; returning false lets the caller handle back once
        // the history is empty.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }


    @Override
    public void doRefresh() {
        // Customer, action id and payload are sent together to get the URL for this notification.
        GetWebViewUrlFromPushPayloadRequest webViewRequest = new GetWebViewUrlFromPushPayloadRequest(getSelectedCustomerId(), mActionId, mPayload);
        // The request is only queued here; its result comes back later through doHandleUpdate,
        // which isUpdateRelevant filters to this request class.
        webViewRequest.setListener(new BaseModelRequestListener<>(webViewRequest, getApplicationInstance()));
        getApplicationInstance().getRequestProcessor().queueRequest(webViewRequest);
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        return className.equals(GetWebViewUrlFromPushPayloadRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        if (response instanceof GetWebViewUrlFromPushPayloadResponse) {
            handleGetWebViewUrlFromPushPayloadResponse((GetWebViewUrlFromPushPayloadResponse) response);
        }
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    /**
     * Only the URL is used from the response.
     */
    private void handleGetWebViewUrlFromPushPayloadResponse(GetWebViewUrlFromPushPayloadResponse getWebViewUrlResponse) {
        doHandleUrl(getWebViewUrlResponse.getWebViewUrl());
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        return false;
    }
}
