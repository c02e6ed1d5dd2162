/*
 * Shows the dealer's Twitter feed in a web view whose URL comes from a GetWebViewUrlRequest.
 * onStart refreshes unless error text is shown. Each refresh starts an analytics timing event
 * before the base refresh runs. The swipe-refresh container is returned as the fragment's view, so
 * the pull gesture enabled by canRefresh applies to the page. Only GetWebViewUrlResponse updates
 * are passed back to the base class to load.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.sectoralarm.sectoradc.R;

/**
 * Web View for the dealer Twitter feed.
 */
public class WebViewTwitterFragment extends AlarmWebViewFragment {

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public View inflateWebView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        // Returns the swipe refresh container instead of the view from super. This lets the
        // pull-to-refresh gesture from canRefresh wrap the web view. It leaves the layout's
        // CoordinatorLayout, which AlarmWebViewActivity keeps it in, to be the fragment's view.
        super.inflateWebView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();
        ((ViewGroup) mSwipeRefreshLayout.getParent()).removeView(mSwipeRefreshLayout);
        return mSwipeRefreshLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!shouldShowErrorText()) {
            doRefresh();
        }
    }

    @Override
    public void doRefresh() {
        // The timing event starts before super.doRefresh, so the timed span includes the request
        // the base refresh sends.
        ADCAnalyticsUtilsActions.startTimeEventDealerFeatureScreenRefresh(getAlarmActivity());
        super.doRefresh();
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        // No item id or page number is sent here, only the customer, the feed type and the
        // dark-theme flag.
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.TWITTER_FEED,
                Utils.isDarkThemeActive(getContext().getResources()));
    }

    @Override
    public boolean handleBackButton() {
        finishFragment();
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.menu_twitter;
    }

    @Override
    public boolean hasTitle() {
        // No title is shown, even though getTitleResource still supplies one.
        return false;
    }

    @Override
    public boolean canRefresh() {
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Filters updates so that doHandleUpdate only sees the URL request's results.
        return requestClass.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response,
                                                        Bundle responseDataBundle) {
        if (response instanceof GetWebViewUrlResponse) {
            super.handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }
}
