/*
 * Shows the doorbell notifications page. On start it refreshes unless an error text is shown, and
 * its request always asks for DOORBELL_NOTIFICATIONS with the current dark-theme flag. Only
 * GetWebViewUrlRequest updates count, and a matching response goes to the shared URL handler. Back
 * closes the fragment on the main page or when no URL is loaded, and otherwise steps back through
 * the page history.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.sectoralarm.sectoradc.R;

/**
* Fullscreen WebView used to display doorbell notifications list.
*/
public class WebViewDoorbellNotificationsFragment extends AlarmWebViewFragment {

    //-------------------------------------------------------
    // Lifecycle Management
    //-------------------------------------------------------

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
        // "main=" + 1 is the text "main=1", so a URL ending in ?main=1 closes the fragment;
        // because contains is used, "main=10" also matches.
        if (null == mWebView.getUrl() || mWebView.getUrl().contains("main=" + 1)) {
            finishFragment();
            return true;
        } else if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            // Returning false leaves the back press to the caller when there is no history.
            return false;
        }
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        // The page id is fixed, so no arguments are needed.
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.DOORBELL_NOTIFICATIONS, Utils.isDarkThemeActive(getContext().getResources()));
    }

    @Override
    public boolean isUpdateRelevant(String className) {
        return className.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        if (response instanceof GetWebViewUrlResponse) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public boolean showBackArrow() {
        return super.showBackArrow();
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    //-------------------------------------------------------
    // Child-specific Methods
    //-------------------------------------------------------

    @Override
    public int getMenuTitleResource() {
        // The menu title is fixed, while the page title comes from getTitleResource.
        return R.string.doorbell;
    }

    @Override
    public int getTitleResource() {
        return R.string.doorbell_notifications;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }
}
