/*
 * Shows a thermostat settings help page in a web view whose URL comes from a GetWebViewUrlRequest.
 * The thermostat id and settings page id are read from the arguments when the view is inflated.
 * onStart then triggers a refresh, which builds the request from those ids. Only
 * GetWebViewUrlResponse updates are handled, and they are passed back to the base class to load.
 * On finish, the cached thermostat with that id is marked as no longer needing setup before the
 * base finish runs.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatItem;
import com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response.GetThermostatsListResponse;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.sectoralarm.sectoradc.R;

/**
 * Web View for Thermostat Settings Help
 */
public class WebViewThermostatSettingsHelpFragment extends AlarmWebViewFragment {

    /**
     * Both stay 0 when the arguments are null or lack the key, because Bundle.getInt returns 0 by
     * default.
     */
    private int mThermostatId;
    private int mSettingsPage;

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public View inflateWebView(LayoutInflater inflater,
                                  ViewGroup container, Bundle savedInstanceState) {
        View view = super.inflateWebView(inflater, container, savedInstanceState);
        mWebView.requestFocusFromTouch();
        Bundle args = getArguments();
        if (args != null) {
            mThermostatId = args.getInt("THERMOSTAT_ID");
            mSettingsPage = args.getInt("SETTINGS_PAGE_ID");
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The URL is only requested while shouldShowErrorText is false, so an error state does not
        // start a load on every start.
        if (!shouldShowErrorText()) {
            doRefresh();
        }
    }

    @Override
    public void finish() {
        // the cached thermostat no longer needs setup once the help page is closed
        GetThermostatsListResponse response = getCachedResponse(GetThermostatsListResponse.class);
        if (response != null) {
            // Both null checks let finish proceed when no thermostat list is cached or the list
            // has no entry for this id.
            Object thermostat = response.getThermostatsMap().get(mThermostatId);
            if (thermostat != null) {
                ((ThermostatItem) thermostat).setNeedsSetup(false);
            }
        }
        // Runs after the flag is cleared, so the cached item is already updated when the base
        // class finishes.
        super.finish();
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        // The id is sent as a string, together with the page id and a flag saying whether dark
        // theme is active in the current resources.
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.THERMOSTAT_SETTINGS_HELP,
                Integer.toString(mThermostatId), mSettingsPage, Utils.isDarkThemeActive(getContext().getResources()));
    }

    @Override
    public boolean handleBackButton() {
        // Back always closes this fragment and reports the press as handled.
        finishFragment();
        return true;
    }

    @Override
    public int getTitleResource() {
        return R.string.thermostat_settings_help;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Compares canonical class names so that doHandleUpdate only receives results of the URL
        // request.
        return requestClass.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response,
                                                        Bundle responseDataBundle) {
        if (response instanceof GetWebViewUrlResponse) {
            super.handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

	@Override
	public boolean showBackArrow() {
		return super.showBackArrow();
	}

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_thermostats;
    }
}
