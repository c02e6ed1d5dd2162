/*
 * Hosts a WebView that loads the URL in the intent's data, configured by the extras that
 * createIntent writes. onCreate inflates and configures the view. If that throws, the activity is
 * flagged as disabled, a dialog is shown, and onStart retries only for account setup. Each
 * completed page load that lands on a new URL queues a session validation. The back key walks web
 * history, then either exits the app or clears the session token. A fragment container, used by
 * the camera installation flow, can cover the web content and is dismissed with the toolbar cancel
 * button. Barcode scans are launched for the page and their results are injected back through
 * JavaScript.
 */
package com.lorvirio.alarmmobile.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lorvirio.alarmmobile.android.feature.common.view.ActionBarItem;
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.util.CameraInstallationFlowManager;
import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BarcodeScanningHelper;
import com.lorvirio.alarmmobile.android.util.BrandingManager;
import com.lorvirio.alarmmobile.android.util.DialogFactory;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.util.VersionUtils;
import com.lorvirio.alarmmobile.android.util.WebViewRecoveryHelper;
import com.lorvirio.alarmmobile.android.util.WebViewUtilsKt;
import com.lorvirio.alarmmobile.android.view.AlarmTextView;
import com.lorvirio.alarmmobile.android.view.AlarmWebView;
import com.lorvirio.alarmmobile.android.view.ToolbarTextView;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest;
import com.lorvirio.alarmmobile.android.webservice.request.ValidateSessionRequest;
import com.lorvirio.alarmmobile.barcode.BarcodeScanActivity;
import com.lorvirio.alarmmobile.barcode.businessobjects.BarcodeScanCodeType;
import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.util.ArrayList;

public class AlarmWebViewActivity extends BaseAlarmFragmentActivity implements BarcodeScanningLauncher {

    private AlarmWebView mWebView;
    protected boolean mErrorOccurred;
    private String mCurrentUrl;
    /**
     * Defaults to true, so onDestroy clears the session token unless a caller first passes false
     * to setClearSessionToken.
     */
    private boolean mClearSessionToken = true;
    /**
     * Read from EXTRA_STARTED_WITH_PREVIOUS_INTENT, which neither createIntent overload writes, so
     * it stays false unless the intent was built elsewhere with that extra.
     */
    private boolean mStartedWithPreviousIntent;

    private ProgressBar mProgressBar;
    private AlarmTextView mErrorText;
    private String mErrorStateString = "";

    public static Intent createIntent(Context packageContext,
                                      Uri url,
                                      boolean disableProgressBar,
                                      boolean disableBackButton) {
        // The short form passes no seamless login token, sets reload-current-URL to true, does not
        // finish on back, and is not account setup.
        return createIntent(packageContext, url, disableProgressBar, disableBackButton, null, true, false, false);
    }

    public static Intent createIntent(Context packageContext,
                                      Uri url,
                                      boolean disableProgressBar,
                                      boolean disableBackButton,
                                      String seamlessLoginToken,
                                      boolean reloadCurrentUrl,
                                      boolean finishOnBackPressed,
                                      boolean isAccountSetup) {
        // The URL travels as the intent data and is decoded before loading. Each extra key here
        // must match the key read in inflateWebView, setUpWebView or onKeyDown.
        Intent intent = new Intent(packageContext, AlarmWebViewActivity.class);
        intent.setData(url);
        intent.putExtra("CLS_WEBVIEW_PROGRESS_BAR_DISABLED", disableProgressBar);
        intent.putExtra("WEBVIEW_BACK_BUTTON_DIABLED", disableBackButton);
        intent.putExtra("EXTRA_SEAMLESS_LOGIN_TOKEN", seamlessLoginToken);
        intent.putExtra("EXTRA_RELOAD_CURRENT_URL", reloadCurrentUrl);
        intent.putExtra("EXTRA_FINISH_ON_BACK_PRESSED", finishOnBackPressed);
        intent.putExtra("EXTRA_IS_ACCOUNT_SETUP", isAccountSetup);
        return intent;
    }

    private boolean mWebViewIsDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before setContentView, which runs later in
        // inflateWebView. The window progress set in onProgressChanged relies on this feature.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        mWebViewIsDisabled = false;
        super.onCreate(savedInstanceState);
        setUpWebView();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The view is inflated again only when the earlier attempt failed and this is account
        // setup. Otherwise a failed activity stays without a web view.
        if (mWebViewIsDisabled) {
            if (mIsAccountSetup) {
                setUpWebView();
            }
        }
    }

    private boolean mIsAccountSetup;

    /**
     * mIsAccountSetup is read before inflation so the catch block can use it. Any exception thrown
     * while inflating or configuring is logged, marks the activity disabled, and shows the
     * enable-WebView dialog, whose last flag is the inverse of account setup.
     */
    protected void setUpWebView() {
        try {
            mIsAccountSetup = getIntent().getBooleanExtra("EXTRA_IS_ACCOUNT_SETUP", false);
            inflateWebView();
            mWebViewIsDisabled = false;
        } catch (Exception e) {
            WebViewUtilsKt.logWebViewError(e);
            mWebViewIsDisabled = true;
            showFragmentDialog(DialogFactory.buildEnableWebViewDialog(this,
                    1129,
                    true,
                    !mIsAccountSetup));
        }
    }

    private void inflateWebView() {
        String url = Uri.decode(getIntent().getDataString());
        setContentView(R.layout.alarm_webview);
        BaseLogger.v("Browsing to URL=" + url);

        mProgressBar = findViewById(R.id.web_view_progress_bar);
        mErrorText = findViewById(R.id.web_view_error_text);
        CoordinatorLayout coordinatorLayout = findViewById(R.id.coordinatorLayout);
        // Swipe-to-refresh is turned off. The layout is only switched between visible and gone
        // when the fragment container opens or closes.
        mSwipeRefreshLayout = coordinatorLayout.findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayout.setEnabled(false);
        mToolBar = findViewById(R.id.toolbar);
        mToolBarCancelButton = mToolBar.findViewById(R.id.cancel_button);
        mBrandingTextView = mToolBar.findViewById(R.id.branding_text_view);
        mBrandingImageView = mToolBar.findViewById(R.id.branding_image_view);
        mBrandingSubtitleTextView = mToolBar.findViewById(R.id.branding_subtitle_text_view);
        mFragmentContainer = findViewById(R.id.web_view_fragment_container);
        mToolbarAndFragmentContainer = findViewById(R.id.toolbar_and_fragment_container);
        mActionBarShadow = findViewById(R.id.action_bar_shadow);
        setSupportActionBar(mToolBar);
        // Non-null here because setSupportActionBar was just called with the toolbar.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);

        mErrorText = findViewById(R.id.web_view_error_text);

        mWebView = findViewById(R.id.web_view);

        mErrorStateString = getString(R.string.page_load_error);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);

        mFinishOnBackPressed = getIntent().getBooleanExtra("EXTRA_FINISH_ON_BACK_PRESSED", false);

        String seamlessLoginToken = getIntent().getStringExtra("EXTRA_SEAMLESS_LOGIN_TOKEN");
        boolean reloadCurrentUrl = getIntent().getBooleanExtra("EXTRA_RELOAD_CURRENT_URL", false);

        boolean isGlobalProgressBarDisabled = getIntent().getBooleanExtra("CLS_WEBVIEW_PROGRESS_BAR_DISABLED", false);
        // The two branches differ only in which AlarmWebViewClient constructor they use. The
        // disabled branch also hides the bar before loading starts.
        if (isGlobalProgressBarDisabled) {
            mProgressBar.setVisibility(View.INVISIBLE);
            mWebView.setWebViewClient(new AlarmWebViewClient(this, null, seamlessLoginToken, reloadCurrentUrl));
        } else
            mWebView.setWebViewClient(new AlarmWebViewClient(this, seamlessLoginToken, reloadCurrentUrl));
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                setTitle("Loading...");
                // WebView reports progress from 0 to 100, while window progress runs from 0 to
                // 10000, so the value is scaled by 100. For example, 42 becomes 4200.
                setProgress(progress * 100);

                if (progress == 100) {

                    // The first load that reaches 100 only records its URL. A later load ending on
                    // a different URL stores that URL and validates the session. For example, page
                    // a then page b causes one validation, and reloading b causes none. This check
                    // also absorbs repeated 100 reports for the same page.
                    mCurrentUrl = mCurrentUrl == null ? mWebView.getUrl() : mCurrentUrl;
                    if (!mWebView.getUrl().equals(mCurrentUrl)) {
                        mCurrentUrl = mWebView.getUrl();
                        validateSession();
                    }
                    mProgressBar.setVisibility(View.INVISIBLE);
                }
            }
        });

        if (Utils.isDarkThemeActive(getResources())) {
            mWebView.activateDarkMode(this);
        }

        // The cookie is set for the target URL before loadUrl so the first request already carries
        // it.
        CookieManager.getInstance().setCookie(url, "twoFactorAuthenticationId=" + VersionUtils.getTfaUid(getAlarmApplication()));
        mWebView.loadUrl(url);

        mStartedWithPreviousIntent = getIntent().getBooleanExtra("EXTRA_STARTED_WITH_PREVIOUS_INTENT", false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The progress bar is null when inflation failed, hence the check.
        if (mProgressBar != null)
            mProgressBar.setVisibility(View.INVISIBLE);
    }

    private void validateSession() {
        AlarmApplication alarmApplication = getAlarmApplication();
        // Validation is skipped when no session token is held. Otherwise the request is built from
        // the session's customer id, given a listener with an empty bundle, and queued on the
        // request processor rather than run here.
        if (!BaseStringUtils.isNullOrEmpty(alarmApplication.getRequestProcessor().getSessionToken())) {

            ValidateSessionRequest validateRequest = new ValidateSessionRequest(alarmApplication.getSessionInfoAdapter().getCustomerId());
            validateRequest.setListener(new BaseModelRequestListener<>(validateRequest, getAlarmApplication(), new Bundle()));
            alarmApplication.getRequestProcessor().queueRequest(validateRequest);
        }
    }

    public void refreshWebView(final String url) {
        // The load is posted to the UI thread because WebView must be driven from it, so callers
        // may run on other threads.
        runOnUiThread(() -> mWebView.loadUrl(url));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling runs in order. The disabled-back extra swallows the key. While the
        // fragment container is active, the key goes straight to super. Otherwise web history is
        // popped if possible, and when it is not, the activity either exits the app or clears the
        // session token, then passes the key to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {

            if (getIntent().getBooleanExtra("WEBVIEW_BACK_BUTTON_DIABLED", false)) {
                return true;
            }

            if (!mIsFragmentContainerActive) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                    return true;
                }

                if (mFinishOnBackPressed) {
                    exitApp();
                } else {
                    getApplicationInstance().getRequestProcessor().setSessionToken(null);
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    public void setClearSessionToken(boolean clearSessionToken) {
        mClearSessionToken = clearSessionToken;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The token is cleared only after super.onDestroy and only while the flag set through
        // setClearSessionToken is true.
        if (mClearSessionToken) {
            getApplicationInstance().getRequestProcessor().setSessionToken(null);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results the helper accepts are handled. When the JavaScript injection into the page
        // reports failure, an invalid-barcode toast is shown.
        if (BarcodeScanningHelper.isValidBarcodeScanResult(requestCode, resultCode, data)) {
            if (!BarcodeScanningHelper.injectJavascriptForBarcode(mWebView, data)) {
                Toast.makeText(getBaseContext(), getString(R.string.invalid_barcode), Toast.LENGTH_LONG).show();
            }
        }
    }

    private boolean mFinishOnBackPressed;

    @Override
    public void onBackStackChanged() {
    }

    @Override
    public String getListenerTag() {
        return this.getClass().getCanonicalName();
    }

    private ToolbarTextView mBrandingTextView;
    private ImageView mBrandingImageView;
    private ToolbarTextView mBrandingSubtitleTextView;

    private View mActionBarShadow;

    private ActionBarItem mToolBarCancelButton;

    @Override
    public void updateForFragmentProperties(final AlarmFragment frag) {
        showActionBarShadow(frag.hasActionBarShadow());
        // Each fragment update hides the cancel button and brings back the up arrow before its
        // title is applied.
        mToolBarCancelButton.setVisibility(View.GONE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initActionBarTextView(frag, getApplicationInstance().getBrandingManager(), mBrandingTextView, mBrandingSubtitleTextView, mBrandingImageView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home press is reported as unhandled when no fragment transaction should be
            // attempted. A fragment with a back arrow gets the first chance to handle it, and if
            // it declines, the back stack is popped. Otherwise the fragment's own menu handling
            // decides.
            if (!shouldAttemptFragmentTransaction())
                return false;

            AlarmFragment frag = getActiveContentFragment();
            if (frag != null && frag.showBackArrow()) {
                if (!frag.handleBackArrow()) {
                    getSupportFragmentManager().popBackStack();
                }
                return true;
            } else if (frag != null && frag.onOptionsItemSelected(item)) {
                return true;
            }

        }
        return false;
    }

    public void initActionBarTextView(AlarmFragment frag, BrandingManager brandMan, ToolbarTextView titleTextView, ToolbarTextView titleLabelView, ImageView titleImageView) {
        // With a title, the subtitle view is shown or hidden to match the fragment. Without a
        // title, either the text view or the header logo is made visible, depending on the
        // branding manager, and the subtitle is hidden. The view not chosen is left as it was.
        if (frag.hasTitle()) {
            titleTextView.setText(frag.getTitleString());
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setOnClickListener(frag.canClickTitle() ? frag.getTitleOnClickListener() : null);
            if (frag.hasSubtitle()) {
                titleLabelView.setText(frag.getSubtitleString());
                titleLabelView.setVisibility(View.VISIBLE);
            }
            else {
                titleLabelView.setVisibility(View.GONE);
            }
        }
        else {
            if (!brandMan.hasHeaderLogo()) {
                titleTextView.setVisibility(View.VISIBLE);
            }
            else {
                titleImageView.setVisibility(View.VISIBLE);
            }
            titleLabelView.setVisibility(View.GONE);
        }
    }

    private void showActionBarShadow(boolean show) {
        if (mActionBarShadow != null) {
            mActionBarShadow.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void startNewFragment(AlarmFragment fragment, boolean allowModalFragment) {
        // The flag is set first so the back key stops walking web history while the fragment
        // container covers the web content.
        mIsFragmentContainerActive = true;
        mToolbarAndFragmentContainer.setVisibility(View.VISIBLE);
        mSwipeRefreshLayout.setVisibility(View.GONE);
        // allowModalFragment is passed for both of the parent's boolean parameters.
        super.attachFragment(fragment, allowModalFragment, allowModalFragment);
    }

    public void launchCameraInstallationsFeature() {
        // The flow starts for the selected customer with an empty list.
        AlarmFragment cameraInstallFlowFragment = CameraInstallationFlowManager.Companion.launchCameraInstallationFragment(getAlarmApplication().getSelectedCustomerId(), new ArrayList<>());
        startNewFragment(cameraInstallFlowFragment, true);
    }

    @Override
    public void setFooterVisibility(int visibility) {

    }

    @Override
    public int getFragmentContainerId() {
        return R.id.web_view_fragment_container;
    }

    public void onWebViewFinishedLoading() {
        // The branch depends on mErrorOccurred, which onReceivedError sets and resetErrorOccurred
        // clears.
        if (mErrorOccurred) {
            new WebViewRecoveryHelper().showErrorText(mErrorText, mWebView, mProgressBar, mErrorStateString);
        } else {
            new WebViewRecoveryHelper().hideErrorText(mErrorText, mWebView, mProgressBar);
        }
    }

    // Used for showing and hiding toolbar with cancel button.
    private Toolbar mToolBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FrameLayout mFragmentContainer;
    private LinearLayout mToolbarAndFragmentContainer;
    private boolean mIsFragmentContainerActive;

    @Override
    public void showToolBarCancelButton(boolean shouldShow) {
        // The cancel button and the up arrow are shown one at a time: showing one hides the other.
        if (shouldShow) {
            mToolBarCancelButton.setVisibility(View.VISIBLE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        } else {
            mToolBarCancelButton.setVisibility(View.GONE);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public ActionBarItem getToolBarCancelButton() {
        return mToolBarCancelButton;
    }

    @Override
    public void setActionBarText(String text) {
        // Setting text shows the text view and hides the branding logo image.
        mBrandingTextView.setText(text);
        mBrandingTextView.setVisibility(View.VISIBLE);
        mBrandingImageView.setVisibility(View.GONE);
    }

    @Override
    public void toolBarCancelButtonClicked() {
        // Restores the web content and re-enables web-history back handling. The attached fragment
        // is not removed here.
        mIsFragmentContainerActive = false;
        mToolbarAndFragmentContainer.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }

    public void onReceivedError() {
        mErrorOccurred = true;
    }
    public void resetErrorOccurred() {
        mErrorOccurred = false;
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // Returning false reports no request class as relevant to this activity.
        return false;
    }

    @Override
    public void showNoCameraDialog() {
        showFragmentDialog(DialogFactory.buildNoCameraDialogFragment(this, 103));
    }

    @Override
    public void launchBarcodeScanner(String javascriptFieldName, ParseBarcodeScanType parseType, BarcodeScanCodeType scanCodeType, String promptMessage) {
        // Without a target field name the scan result has nowhere to go.
        if (BaseStringUtils.isNullOrEmpty(javascriptFieldName)) {
            BaseLogger.w("url has barcode action but invalid target barcode field name");
            return;
        }

        // The scanner is started for a result with request code 100, and its outcome comes back
        // through onActivityResult.
        Intent barcodeScanIntent = BarcodeScanActivity.Companion.newInstanceIntent(this, parseType, scanCodeType, javascriptFieldName, promptMessage);
        startActivityForResult(barcodeScanIntent, 100);
    }

    public boolean startedWithPreviousIntent() {
        return mStartedWithPreviousIntent;
    }

    @Override
    public <T extends BaseTokenRequest> void handleNoConnection(T request) {
    }
}
