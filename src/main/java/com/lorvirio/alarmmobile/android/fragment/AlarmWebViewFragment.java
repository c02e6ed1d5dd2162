/*
 * Base fragment that shows a web page in a pull-to-refresh layout, with settings supplied by
 * overridable hooks. onCreateView calls inflateWebView, which either shows error text when
 * getErrorState gives NO_URL or LOW_API, or configures the web view, its chrome client and its
 * cookies, and restores any saved state. doRefresh queues the request from getWebViewUrlRequest,
 * and a URL passed to handleGetWebViewUrlResponse or doHandleUrl is then loaded through loadUrl.
 * Each completed page load validates the session when the URL has changed and re-enables refresh
 * through onPageLoaded. The flags mUrlLoadedOnce and mRestoredWebViewState decide across view
 * recreation whether loadUrl navigates afresh or reloads the restored page.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebViewCompat;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebViewRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ValidateSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

public abstract class AlarmWebViewFragment extends AlarmFragment implements BarcodeScanningLauncher {

    protected String mUserAgent;
    /**
     * Set from getErrorState during inflation, and only NO_URL or LOW_API make shouldShowErrorText
     * skip web view setup.
     */
    protected ErrorState mErrorState = ErrorState.NONE;
    /**
     * Read only when onlyLoadUrlOnce is true, so that doHandleUrl loads the URL a single time. It
     * is cleared when the view is destroyed by anything but the system, and when a
     * system-destroyed view is restored.
     */
    protected boolean mUrlLoadedOnce;
    protected AlarmWebView mWebView;
    protected AlarmTextView mErrorText;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected ProgressBar mProgressBar;
    /**
     * Filled with the page_load_error string in inflateWebView and shown by
     * onWebViewFinishedLoading after onReceivedError.
     */
    private String mErrorStateString = "";
    /**
     * True after onPageLoaded runs. It is reset on pause and after restoring saved state, until
     * the next full load.
     */
    protected boolean mUrlCurrentlyLoaded;
    /**
     * Set in inflateWebView when the previous view was destroyed by the system and the web view
     * already holds a page, so that the next loadUrl reloads that page instead of navigating.
     */
    protected boolean mRestoredWebViewState;
    protected View mRootView;
    /**
     * Last URL seen at 100% progress, used to detect a move to a new page and saved under
     * RESTORED_URL.
     */
    protected String mCurrentUrl;
    /**
     * Set by onReceivedError and cleared by resetErrorOccurred, and decides what
     * onWebViewFinishedLoading shows.
     */
    protected boolean mErrorOccurred;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        BaseLogger.d("onCreateView()");

        try {
            return inflateWebView(inflater, container, savedInstanceState);
        } catch (Exception e) {
            WebViewUtilsKt.logWebViewError(e);
            showFragmentDialog(DialogFactory.buildEnableWebViewDialog(getAlarmActivity(),
                    1129, false, true));
            finishFragment();
            mRootView = null;
            return null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page must not count as loaded while paused; it becomes true again only at the next
        // full load.
        mUrlCurrentlyLoaded = false;
    }

    @Override
    public SwipeRefreshLayout getRefreshableView() {
        return mSwipeRefreshLayout;
    }

    private WebChromeClient getWebChromeClient() {
        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(android.webkit.WebView view, int newProgress) {
                // Only a finished load (progress 100) triggers the work, which is posted to the UI
                // thread because it touches fields and views.
                if (newProgress == 100) {
                    AlarmWebViewFragment.this.runOnUiThread(() -> {

                        // The first completed load only seeds mCurrentUrl, so it never validates
                        // the session. For example, after page A loads, mCurrentUrl is A and no
                        // call is made; when B later loads, mCurrentUrl becomes B and
                        // validateSession is queued.
                        mCurrentUrl = mCurrentUrl == null ? mWebView.getUrl() : mCurrentUrl;
                        if (!BaseStringUtils.isNullOrEmpty(mWebView.getUrl()) && !mWebView.getUrl().equals(mCurrentUrl)) {
                            mCurrentUrl = mWebView.getUrl();
                            validateSession();
                        }

                        onPageLoaded();
                    });
                }
            }
        };

        return chromeClient;
    }

    /**
     * Ends a load: it hides the progress bar, re-enables refresh that loadUrl disabled (subject to
     * canRefresh), and stops the refresh spinner.
     */
    protected void onPageLoaded() {
        mProgressBar.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setEnabled(canRefresh());
        mSwipeRefreshLayout.setRefreshing(false);
        mUrlCurrentlyLoaded = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    @Override
    public void onDestroyView() {
        BaseLogger.d("onDestroyView()");

        // When the system destroys the view, the flags survive so the next inflateWebView can
        // restore the page. Otherwise they are reset so the next view loads afresh.
        if (!mIsDestroyedBySystem) {
            mUrlLoadedOnce = false;
            mRestoredWebViewState = false;
            BaseLogger.d("Not being destroyed by the system (this is not a rotation)");
        }
        // Kept in the arguments because they outlive the view, and inflateWebView reads and
        // removes the key.
        BundleUtils.putBoolean(getArguments(), "WAS_DESTROYED_BY_SYSTEM", mIsDestroyedBySystem);

        super.onDestroyView();
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mWebView != null) {
            // The web view's history is written into outState, and inflateWebView passes the same
            // bundle to restoreState.
            mWebView.saveState(outState);
        }
        outState.putString("RESTORED_URL", mCurrentUrl);
    }

    /**
     * The default never blocks loading; subclasses return LOW_API or NO_URL to show error text
     * instead.
     */
    protected ErrorState getErrorState() {
        return ErrorState.NONE;
    }

    public void showErrorText() {
        showErrorText(getErrorText());
    }

    /**
     * Null or empty text leaves every view unchanged.
     */
    protected void showErrorText(String errorText) {
        if (!BaseStringUtils.isNullOrEmpty(errorText)) {
            // We will show the error text and make the web view invisible so that
            // the user won't be able to interact with it.
            mErrorText.setText(errorText);
            mErrorText.setVisibility(View.VISIBLE);
            mWebView.setVisibility(View.GONE);
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void doRefresh() {
        // If the root view is null, it means inflateWebView did not finish successfully
        if (mRootView != null) {
            // The base getWebViewUrlRequest returns null, so a fragment that does not override it
            // never queues anything here.
            WebViewUrlRequest<? extends BaseResponse> request = getWebViewUrlRequest();
            if (request != null) {
                makeRequest(request);
            }
        }
    }

    private <T extends BaseResponse> void makeRequest(WebViewUrlRequest<T> webViewUrlRequest) {
        // The token request is given a listener bound to the application instance before it is
        // queued on the shared request processor.
        BaseTokenRequest<T> request = webViewUrlRequest.getTokenRequest();
        request.setListener(new BaseModelRequestListener<>(request, getApplicationInstance()));
        getAlarmApplication().getRequestProcessor().queueRequest(request);
    }

    public void refreshWebView() {
        doRefresh();
    }

    protected void validateSession() {
        AlarmApplication alarmApplication = getAlarmApplication();
        // Queued whenever the chrome client sees a finished load at a new URL, using the selected
        // customer id.
        ValidateSessionRequest request =
                new ValidateSessionRequest(alarmApplication.getSelectedCustomerId());
        request.setListener(new BaseModelRequestListener<>(request, getAlarmApplication(), new Bundle()));
        alarmApplication.getRequestProcessor().queueRequest(request);
    }

    public void finish() {
        finishFragment();
    }

    /**
     * appCode and appMesg are ignored here, and the call only finishes the fragment.
     */
    public void finish(WebViewAppCodeEnum appCode, String appMesg) {
        finish();
    }

    protected void setCookies(String url) {
        // The cookie value comes from VersionUtils.getTfaUid and is set for the exact URL before
        // it is first loaded.
        String cookieString = VersionUtils.getTfaUid(getAlarmApplication());
        cookieString = "twoFactorAuthenticationId=" + cookieString;
        CookieManager.getInstance().setCookie(url, cookieString);
    }

    protected String getErrorText() {
        return getString(R.string.webview_no_url_error);
    }

    protected boolean shouldShowErrorText() {
        // Only NO_URL and LOW_API produce true, and every other state returns false.
        switch (mErrorState) {

            case NO_URL:
            case LOW_API:
                return true;
            default:
                break;
        }
        return false;
    }

    protected void handleGetWebViewUrlResponse(GetWebViewUrlResponse response) {
        doHandleUrl(response.getWebViewUrl());
    }

    protected void doHandleUrl(String url) {
        // A null or empty URL shows the error text and loads nothing. Otherwise, fragments that do
        // not load once reload on every call, and once-only fragments load only while
        // mUrlLoadedOnce is false.
        if (BaseStringUtils.isNullOrEmpty(url)) {
            showErrorText();
        } else {
            if (!onlyLoadUrlOnce()) {
                // This fragment might be loading the webviews statically, in which case the url can just be loaded.
                loadUrl(url);
            } else if (onlyLoadUrlOnce() && !mUrlLoadedOnce) {
                // This fragment is dynamically loading the webview.
                // The first time page based webviews with dynamic session information must load the url
                // however, the session information will be on the page and I don't want to reload it every time the fragment refreshes
                // so we will just give that information to the app initially
                mUrlLoadedOnce = true;
                loadUrl(url);
            }
        }
    }

    @Override
    protected boolean shouldUpdateForProperties() {
        // This is called because of web view page based security.
        // Every time the page is loaded it calls the session validate endpoint, which in turn updates your existing
        // properties. This gets called before the javascript interface that changes the page based security
        // will ever happen, so we need to do this check.
        if (onlyLoadUrlOnce()) {
            // Once-only fragments accept property updates only until their URL is first loaded,
            // after which the page itself is left in charge.
            return !mUrlLoadedOnce;
        }
        return super.shouldUpdateForProperties();
    }

    private void loadUrl(String url) {

        // The JavaScript interface is set up before both branches, so a reload also gets it.
        setupJavascriptInterface();

        // After a restore the page already in the web view is reloaded, and the flag is cleared so
        // later calls navigate normally and set cookies.
        if (mRestoredWebViewState) {
            BaseLogger.d("Restored web view state");
            mRestoredWebViewState = false;
            mWebView.reload();
        } else {
            BaseLogger.d("Browsing to URL=" + url);
            setCookies(url);
            // Disable the refresh layout during the initial load
            mSwipeRefreshLayout.setEnabled(false);
            mWebView.loadUrl(url);
        }
    }

    public boolean onlyLoadUrlOnce() {
        return false;
    }

    protected void setupJavascriptInterface() {
    }

    public void setScrolledToTop(boolean scrolledToTop) {
        // Pull-to-refresh is enabled only when canRefresh allows it and the page is scrolled to
        // the top.
        mSwipeRefreshLayout.setEnabled(canRefresh() && scrolledToTop);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Load the result of the barcode scan into the web view - Gets the name of the input field to put it in
        // and the barcode result itself from the intent extras.
        if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode, resultCode, data)) {
            // Results that fail validation are ignored, and a valid result that cannot be injected
            // into the page shows an invalid-barcode toast.
            if (!BarcodeScanningHelper.injectJavascriptForBarcode(mWebView, data)) {
                Toast.makeText(getContext(), getString(R.string.invalid_barcode), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDialogFinished(int requestID, int resultCode, Intent extras) {
        // 1130 is the request id used by showWebViewUpdateDialog. On a positive result, the store
        // URL stored in the dialog's bundle is opened.
        if (requestID == 1130 && resultCode == BaseAlarmDialogFragment.RESULT_POSITIVE) {
            Bundle passedArgs = extras.getBundleExtra("extra_args");
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(passedArgs.getString("EXTRA_WEB_VIEW_PACKAGE"))));
        }
    }

    /**
     * WebViewRecoveryHelper shows or hides the error text, the web view and the progress bar
     * according to mErrorOccurred.
     */
    public void onWebViewFinishedLoading() {
        if (mErrorOccurred) {
            new WebViewRecoveryHelper().showErrorText(mErrorText, mWebView, mProgressBar, mErrorStateString);
        } else {
            new WebViewRecoveryHelper().hideErrorText(mErrorText, mWebView, mProgressBar);
        }
    }

    public void onReceivedError() {
        mErrorOccurred = true;
    }

    public void resetErrorOccurred() {
        mErrorOccurred = false;
    }

    @Override
    public void showNoCameraDialog() {
        showFragmentDialog(DialogFactory.buildNoCameraDialogFragment(this, 103));
    }

    @Override
    public void launchBarcodeScanner(String targetField, ParseBarcodeScanType parseBarcodeScanResultType, BarcodeScanCodeType barcodeCodeType,
                                     String header) {
        // A missing target field only logs a warning, because the result would have no input to
        // fill.
        if (BaseStringUtils.isNullOrEmpty(targetField)) {
            BaseLogger.w("url has barcode action but invalid target barcode field name");
            return;
        }

        Intent intent = BarcodeScanActivity.Companion.newInstanceIntent(getContext(), parseBarcodeScanResultType, barcodeCodeType,
                targetField, header);

        // The result returns to onActivityResult, which passes request code 100 to
        // BarcodeScanningHelper for validation.
        startActivityForResult(intent, 100);
    }

    private void setupDarkMode() {
        // This only matters in dark theme. If the web view can activate dark mode itself, nothing
        // else happens.
        if (!Utils.isDarkThemeActive(getResources())) {
            return;
        }

        if (mWebView.activateDarkMode(getContext())) {
            return;
        }

        PackageInfo webViewPackage = WebViewCompat.getCurrentWebViewPackage(mRootView.getContext());
        // An unknown version gives an empty string, which selects the message without a version
        // number below.
        String webViewVersion = webViewPackage != null ? webViewPackage.versionName : "";
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getAlarmActivity());
        // A missing key counts as the first time. The flag is written false before the dialog
        // appears, so the dialog is offered at most once per preference store.
        boolean firstTime = sharedPreferences != null && sharedPreferences.getBoolean("UPDATE_WEBVIEW_DIALOG_FIRST_TIME_PREF_KEY", true);
        if (webViewPackage != null && sharedPreferences != null && firstTime) {
            sharedPreferences.edit().putBoolean("UPDATE_WEBVIEW_DIALOG_FIRST_TIME_PREF_KEY", false).apply();
            int messageStringRes = BaseStringUtils.isNullOrEmpty(webViewVersion)
                    ? R.string.webview_dark_mode_not_supported
                    : R.string.webview_version_dark_mode_not_supported;
            String message = getString(messageStringRes, webViewVersion);
            Bundle arg = new Bundle();
            // The store link names the current web view package and is read back in
            // onDialogFinished when the user accepts.
            arg.putString("EXTRA_WEB_VIEW_PACKAGE", "market://details?id=" + webViewPackage.packageName);
            showWebViewUpdateDialog(message, arg);
        }
    }

    public void showWebViewUpdateDialog(String message, Bundle arg) {
        showFragmentDialog(DialogFactory.buildGenericDialogWithBundle(this, 1130,
                message,
                R.string.okay, R.string.cancel,
                arg));
    }

    /**
     * The root view is inflated and the subviews are looked up before anything else, because every
     * later step uses them. On the error path it returns early, skipping settings, the chrome
     * client, state restore, dark mode and the restore check.
     */
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.alarm_webview, container, false);

        // Get references to web view and error text
        mSwipeRefreshLayout = mRootView.findViewById(R.id.swipe_refresh_layout);
        mWebView = mSwipeRefreshLayout.findViewById(R.id.web_view);
        mErrorText = mSwipeRefreshLayout.findViewById(R.id.web_view_error_text);
        mProgressBar = mSwipeRefreshLayout.findViewById(R.id.web_view_progress_bar);

        mWebView.setBackgroundColor(ContextCompat.getColor(mRootView.getContext(), R.color.background_base));

        // Configure the web view
        mWebView.setWebViewClient(getWebViewClient()); // Handles page loading
        mWebView.setAlarmWebViewFragment(this);
        mUserAgent = mWebView.getSettings().getUserAgentString();

        // getErrorState is read before any web view setting is applied, so that an error state can
        // skip them all.
        mErrorState = getErrorState();
        mErrorStateString = getString(R.string.page_load_error);

        if (shouldShowErrorText()) {
            showErrorText();
            return mRootView;
        } else {
            // Don't load the web view pages if we have errors, just show
            // the message and nothing else.
            mWebView.getSettings().setCacheMode(getCacheMode());
            mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(
                    allowJavaScriptCanOpenWindowsAutomatically());
            mWebView.getSettings().setDomStorageEnabled(allowDomStorage());
            mWebView.getSettings().setJavaScriptEnabled(allowsJavascript());

            // Form data saving is always off, whatever the subclass hooks return.
            mWebView.getSettings().setSaveFormData(false);
            if (allowZoom()) {
                mWebView.getSettings().setSupportZoom(true);
                mWebView.getSettings().setBuiltInZoomControls(true);
                mWebView.getSettings().setDisplayZoomControls(false);
                mWebView.getSettings().setLoadWithOverviewMode(true);
                mWebView.getSettings().setUseWideViewPort(true);
            }

            // The chrome client is attached only on the non-error path, so session validation and
            // onPageLoaded run only there.
            mWebView.setWebChromeClient(getWebChromeClient());

            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

            if (savedInstanceState != null) {
                // The web view history is restored from the saved bundle. mUrlCurrentlyLoaded is
                // reset until the next full load, and mCurrentUrl is taken from the saved URL.
                mWebView.restoreState(savedInstanceState);
                mUrlCurrentlyLoaded = false;
                mCurrentUrl = savedInstanceState.getString("RESTORED_URL");
            }

        }

        setupDarkMode();

        BaseLogger.d("inflateWebView()");
        // The flag is removed as it is read, so it affects only the first inflation after
        // onDestroyView stored it.
        boolean wasDestroyedBySystem = BundleUtils.getAndRemoveBoolean(getArguments(), "WAS_DESTROYED_BY_SYSTEM");
        // The web view already has a URL here only if restoreState put one back.
        boolean didLoadPage = !BaseStringUtils.isNullOrEmpty(mWebView.getUrl());

        BaseLogger.d("wasDestroyedBySystem: " + wasDestroyedBySystem);
        // Both conditions must hold. Clearing mUrlLoadedOnce lets once-only fragments reach
        // loadUrl again, where mRestoredWebViewState turns the load into a reload.
        if (wasDestroyedBySystem && didLoadPage) {
            BaseLogger.d("Attempting to restore web view state");
            mRestoredWebViewState = true;
            mUrlLoadedOnce = false;
        }

        return mRootView;
    }

    protected boolean allowJavaScriptCanOpenWindowsAutomatically() {
        return false;
    }

    protected boolean allowDomStorage() {
        return false;
    }

    protected abstract boolean allowsJavascript();

    protected boolean allowZoom() {
        return false;
    }

    protected int getCacheMode() {
        // -1 matches WebSettings.LOAD_DEFAULT.
        return -1;
    }

    protected abstract AlarmWebViewClient getWebViewClient();

    protected WebViewUrlRequest<? extends BaseResponse> getWebViewUrlRequest() {
        // Returning null disables doRefresh for subclasses that load their URL some other way.
        return null;
    }


    public enum ErrorState {
        NONE,
        LOW_API,
        NO_URL,
    }
}
