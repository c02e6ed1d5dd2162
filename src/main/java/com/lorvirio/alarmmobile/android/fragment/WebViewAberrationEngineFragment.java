/*
 * Loads a JavaScript-enabled web page whose URL is fetched from the server with a
 * GetWebViewUrlRequest. The request carries the selected customer, the page kind, an optional JSON
 * payload taken from the fragment arguments, and whether the dark theme is active. onStart
 * triggers a refresh unless an error is being shown. The matching response is routed through
 * doHandleUpdate to the base handler, and the progress indicator is then hidden. Back closes the
 * fragment.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;

public class WebViewAberrationEngineFragment extends AlarmWebViewFragment
{
    /**
     * Null when the fragment has no arguments or the "EXTRA_JSON_PAYLOAD" key is absent; it is
     * sent as-is in every URL request.
     */
    private String jsonPayload;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewRoot = super.inflateWebView(inflater, container, savedInstanceState);

        mWebView.requestFocusFromTouch();

        Bundle args = getArguments();
        if (args != null)
        {
            // The payload is read here, so a request built before this step would go out without
            // it.
            jsonPayload = args.getString("EXTRA_JSON_PAYLOAD");
        }

        return viewRoot;
    }

    @Override
    public void onStart()
    {
        super.onStart();

        // No URL request is made while the error text is being shown.
        if (!shouldShowErrorText())
        {
            doRefresh();
        }
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest()
    {
        // The dark-theme flag is read each time a request is built, so a theme change is picked up
        // on the next refresh.
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.ABERRATION_ENGINE, jsonPayload, Utils.isDarkThemeActive(getContext().getResources()));
    }

    @Override
    public boolean handleBackButton()
    {
        finishFragment();
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public int getTitleResource()
    {
        return 0;
    }

    @Override
    public boolean hasTitle()
    {
        return false;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Only updates from GetWebViewUrlRequest pass, so doHandleUpdate sees no other request's
        // responses.
        return requestClass.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T data, Bundle extraData) {
        if (data instanceof GetWebViewUrlResponse) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse)data);
        }
    }

    @Override
    public void handleGetWebViewUrlResponse(final GetWebViewUrlResponse webViewUrlResponse)
    {
        super.handleGetWebViewUrlResponse(webViewUrlResponse);
        // The progress indicator is hidden only after the base class has handled the response.
        hideProgressIndicator();
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }
}
