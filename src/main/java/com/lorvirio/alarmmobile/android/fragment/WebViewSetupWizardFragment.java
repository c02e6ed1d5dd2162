/*
 * Shows the thermostat setup wizard for one thermostat. The thermostat id is read from the
 * arguments when the web view is inflated, and the URL request asks for THERMOSTAT_SETUP_WIZARD
 * with that id. When the URL response arrives, the page loads and the progress indicator is
 * hidden. finish marks the cached thermostat as no longer needing setup before the parent finish
 * runs. Back always closes the fragment instead of walking the page history.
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
* Fullscreen WebView used to display the thermostat setup wizard.
*/
public class WebViewSetupWizardFragment extends AlarmWebViewFragment {

    /**
     * Read from "THERMOSTAT_ID" in inflateWebView and sent by getWebViewUrlRequest; it is 0 when
     * the key is missing or before inflation.
     */
    private int mThermostatId;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View returnVal = super.inflateWebView(inflater, container, savedInstanceState);

        // Focus is requested only when the root view exists.
        if (mRootView != null) {
            mWebView.requestFocusFromTouch();
        }

        // The id is read after the parent has inflated the view.
        Bundle args = getArguments();
        if(args != null) {
            mThermostatId = args.getInt("THERMOSTAT_ID");
        }

        return returnVal;
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!shouldShowErrorText()) {
            doRefresh();
        }
    }

    @Override
    public void finish() {
        // Edits the cached item in place and sends no request; if there is no cached list, or id
        // 42 is not in the map, nothing changes.
        GetThermostatsListResponse cachedResponse = getCachedResponse(GetThermostatsListResponse.class);
        if (cachedResponse != null) {
            ThermostatItem savedThermostat = cachedResponse.getThermostatsMap().get(mThermostatId);
            if (savedThermostat != null) {
                savedThermostat.setNeedsSetup(false);
            }
        }

        // The cache is updated before the parent finish runs.
        super.finish();
    }

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        // The id goes out as text, so 42 becomes "42".
        return new GetWebViewUrlRequest(getSelectedCustomerId(), WebViewItemEnum.THERMOSTAT_SETUP_WIZARD, Integer.toString(mThermostatId), Utils.isDarkThemeActive(getContext().getResources()));
    }

//-------------------------------------------------------
//          AlarmWebViewFragment overrides
//-------------------------------------------------------

    @Override
    public boolean handleBackButton() {
        // Back always consumes the press and closes the wizard, even if the page has history.
        finishFragment();
        return true;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }
    @Override
    public boolean isUpdateRelevant(String className) {
        // Only GetWebViewUrlRequest updates reach doHandleUpdate.
        return className.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle bundle) {
        if (response instanceof GetWebViewUrlResponse) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    public void handleGetWebViewUrlResponse(GetWebViewUrlResponse getWebViewUrlResponse) {
        super.handleGetWebViewUrlResponse(getWebViewUrlResponse);
        // The indicator is hidden after the parent has handled the URL.
        hideProgressIndicator();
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
//          Implemented child methods
//-------------------------------------------------------

    @Override
    public int getTitleResource() {
        return R.string.menu_thermostats;
    }

    @Override
    public boolean hasTitle() {
        return false;
    }
}
