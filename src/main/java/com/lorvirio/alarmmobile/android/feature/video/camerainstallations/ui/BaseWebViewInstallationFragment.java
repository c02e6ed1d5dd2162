/*
 * Base web-view screen for camera installation pages whose URL is fetched from the server instead
 * of being fixed. Each time the screen starts it refreshes, which sends a URL request built from
 * the selected customer, the page type supplied by the subclass, an optional specific id and the
 * current dark-theme setting. Only responses to that request are treated as relevant, and the
 * returned URL is applied while mUrlLoadedOnce is false. The class also sets the shared
 * installation toolbar (video menu title, back arrow, no history) and makes the back button close
 * the screen.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.sectoralarm.sectoradc.R;

public abstract class BaseWebViewInstallationFragment extends AlarmWebViewFragment {

    /**
     * Read from the EXTRA_SPECIFIC_ID argument, defaulting to an empty string when that key is
     * absent; it stays null if the fragment has no arguments at all.
     */
    protected String mSpecificId;

    @Override
    public View inflateWebView(final LayoutInflater inflater,
                               final ViewGroup container,
                               final Bundle savedInstanceState) {
        final View view = super.inflateWebView(inflater, container, savedInstanceState);

        final Bundle args = getArguments();

        if (args != null) {
            mSpecificId = args.getString("EXTRA_SPECIFIC_ID", "");
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Refreshing on every start sends a new URL request each time the screen becomes visible
        // again.
        this.doRefresh();
    }

    /**
     * Each subclass names which server-side page to request.
     */
    protected abstract WebViewItemEnum getWebViewItemEnum();

    @Override
    protected GetWebViewUrlRequest getWebViewUrlRequest() {
        return new GetWebViewUrlRequest(this.getSelectedCustomerId(),
                getWebViewItemEnum(),
                mSpecificId,
                Utils.isDarkThemeActive(getContext().getResources()));
    }

    @Override
    public boolean isUpdateRelevant(final String requestClass) {
        // Filters updates by request class name, so only URL responses reach doHandleUpdate.
        return requestClass.equals(GetWebViewUrlRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(final T response, final Bundle extraData) {
        // Once mUrlLoadedOnce is set, later URL responses are ignored, so extra refreshes do not
        // replace the page.
        if (response instanceof GetWebViewUrlResponse
                && !mUrlLoadedOnce) {
            this.handleGetWebViewUrlResponse((GetWebViewUrlResponse) response);
        }
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    protected boolean allowsJavascript () { return true; }

    @Override
    protected String getErrorText() { return null; }

    @Override
    public int getMenuTitleResource() {
        return R.string.menu_video;
    }

    @Override
    public int getTitleResource() {
        return R.string.camera_installations_add_devices_title;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }

    @Override
    public boolean showBackArrow() {
        return true;
    }

    @Override
    public boolean showHistory() {
        return false;
    }

    @Override
    public boolean handleBackButton() {
        // Returning true marks the press as consumed after closing this fragment, so the web
        // view's own history is not navigated.
        finishFragment();
        return true;
    }
}
