/*
 * Drives web views hosted either by AlarmWebViewActivity or by AlarmWebViewFragment. The
 * constructors set one of mWebViewActivity or mWebViewFragment, and most callbacks check which is
 * non-null to decide whom to notify. shouldOverrideUrlLoading sorts each navigation into a handoff
 * to another app, a barcode scan, the video wizard, a reload, or a normal load. onPageStarted
 * reads the AppAction and AppActionPage query parameters to close the view or send the user to
 * login. A reload that has a stored seamless login token queues a login request, and its listener
 * points the activity's web view at the account setup page.
 */
package com.lorvirio.alarmmobile.android.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lorvirio.alarmmobile.android.activity.AlarmWebViewActivity;
import com.lorvirio.alarmmobile.android.activity.BaseActivity;
import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.BarcodeScanningLauncher;
import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.android.webservice.listener.SeamlessLoginRequestListener;
import com.lorvirio.alarmmobile.android.webservice.request.RequestFactory;
import com.lorvirio.alarmmobile.android.webservice.response.CustomerLoginInfo;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.lorvirio.alarmmobile.core.webservice.request.BaseRequest;
import com.sectoralarm.sectoradc.R;

import java.util.List;

public class AlarmWebViewClient extends WebViewClient {
    /**
     * Set only by the activity constructors. reloadWebView falls back to sessionExpired when this
     * is null or empty.
     */
    private String mSeamlessLoginToken;
    private AlarmWebViewActivity mWebViewActivity;
    protected AlarmWebViewFragment mWebViewFragment;
    /**
     * When true, a successful seamless login only logs a warning instead of redirecting the
     * activity's web view.
     */
    private boolean mReloadCurrentUrl;
    /**
     * onPageStarted shows this only for fragment clients whose pull-to-refresh is not active, so
     * an activity client never makes it visible here.
     */
    private ProgressBar mProgressBar;

    /**
     * Constructor for the web view client.
     *
     * @param webViewActivity
     *            The web view activity.
     * @param token
     *            A seamless login token.
     * @param reloadCurrentUrl
     *            Whether the current URL is being reloaded.
     */
    public AlarmWebViewClient(final AlarmWebViewActivity webViewActivity, final String token,
                              final boolean reloadCurrentUrl) {
        super();
        mWebViewActivity = webViewActivity;
        // findViewById returns null if the layout lacks this view, and onPageStarted checks for
        // null before using it.
        mProgressBar = (ProgressBar) webViewActivity.findViewById(R.id.web_view_progress_bar);
        mSeamlessLoginToken = token;
        mReloadCurrentUrl = reloadCurrentUrl;
    }

    /**
     * Constructor for the web view client.
     *
     * @param webViewActivity
     *            The web view activity.
     * @param progressBar
     *            The progress bar.
     * @param token
     *            A seamless login token.
     * @param reloadCurrentUrl
     *            Whether the current URL is being reloaded.
     */
    public AlarmWebViewClient(final AlarmWebViewActivity webViewActivity, final ProgressBar progressBar,
                              final String token, final boolean reloadCurrentUrl) {
        super();
        mWebViewActivity = webViewActivity;
        mProgressBar = progressBar;
        mSeamlessLoginToken = token;
        mReloadCurrentUrl = reloadCurrentUrl;
    }

    /**
     * Constructor for the web view client.
     *
     * @param webViewFragment
     *            The web view fragment.
     * @param progressBar
     *            The progress bar.
     */
    public AlarmWebViewClient(final AlarmWebViewFragment webViewFragment, final ProgressBar progressBar) {
        // Leaves mWebViewActivity and the token null and mReloadCurrentUrl false. For these
        // clients reloadWebView always refreshes the fragment, and sessionExpired does nothing.
        super();
        mWebViewFragment = webViewFragment;
        mProgressBar = progressBar;
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

        Uri uri   = Uri.parse(url);
        // getQueryParameter throws for opaque URIs such as "mailto:x", so only hierarchical URIs
        // are checked for OpenExternally.
        String param = null;
        if(uri != null && !uri.isOpaque())
            param = uri.getQueryParameter("OpenExternally");

        // Only the exact value "true" forces the handoff; any other value continues to the later
        // checks.
        if (param != null && param.equals("true")) {
            allowOSToHandleUrl(url);
            return true;
        }

        if (url.startsWith("sectoradc://loginaslogin?")) {

            if (mWebViewActivity != null) {
                mWebViewActivity.setClearSessionToken(false);
            }

            // Cookie removal runs asynchronously. The callback only logs whether it succeeded, and
            // the handoff below does not wait for it.
            CookieManager.getInstance().removeAllCookies(v -> BaseLogger.i("ShouldOverrideUrlLoading. RemoveAllCookies() callback returned " + v) );

            allowOSToHandleUrl(url);
            return true;
        }

        // Catches every scheme other than http and https, for example "tel:123", plus any URL
        // ending in "pdf".
        if (!(url.startsWith("http:") || url.startsWith("https:")) || url.endsWith("pdf")) {

            if (url.startsWith("android-app") && BarcodeScanningHelper.isBarcodeAppAction(url)) {
                handleBarcodeScanAction(url);
                return true;
            }

            allowOSToHandleUrl(url);
            return true;
        }

        if (url.contains("mobileaction=launchVideoWizard")) {
           // Only an activity-owned client launches the wizard, because mWebViewActivity is null
           // when the client was built with a fragment.
           if (mWebViewActivity != null) {
               mWebViewActivity.launchCameraInstallationsFeature();
           }
           return true;
        }

        // A web URL that resolves to an activity in the package checked by canAppHandleURL is
        // opened as an intent instead of in the web view.
        if (canAppHandleURL(url)) {
            allowOSToHandleUrl(url);
            return true;
        }

        // AppAction must be an integer string; a non-numeric value makes parseInt throw. Only
        // RELOAD_WEB_VIEW is consumed here. Any other code falls through to return false, so the
        // page loads and onPageStarted acts on the code.
        String appAction = Uri.parse(url).getQueryParameter("AppAction");
        String appMsg    = Uri.parse(url).getQueryParameter("AppMsg");
        if (appAction != null) {
            BaseLogger.i("ShouldOverrideUrlLoading. AppAction=" + appAction);
            WebViewAppCodeEnum appCodeEnum = WebViewAppCodeEnum.fromInt(Integer.parseInt(appAction));
            switch (appCodeEnum) {
                case RELOAD_WEB_VIEW:
                    reloadWebView(appMsg);
                    return true;
                default:
                    break;
            }
        }

        return false;
    }

    /**
     * Uses the activity, or the fragment's host activity for fragment clients. If no app resolves
     * the ACTION_VIEW intent, a toast is shown and the URL is logged instead of the exception
     * propagating.
     */
    private void allowOSToHandleUrl(final String url) {

        Activity activity = mWebViewActivity;
        if (activity == null) {
            activity = mWebViewFragment.getAlarmActivity();
        }

        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_app_can_open_intent),
                Toast.LENGTH_LONG).show();
            BaseLogger.e("Could not resolve intent for url : " + url);
        }
    }

    /**
     * Reload the web view, using the stored seamless login token when there is
     * no fragment. If the token is null or empty, the session is expired.
     *
     * @param msg
     *            A message to display if the session is expired.
     */
    private void reloadWebView(final String msg) {
        if (mWebViewFragment != null) {
            mWebViewFragment.refreshWebView();
        } else if (!BaseStringUtils.isNullOrEmpty(mSeamlessLoginToken) && mWebViewActivity != null) {
            final AlarmApplication alarmApplication = mWebViewActivity.getAlarmApplication();
            // The culture string is stored on the session before the request is built, so the
            // request and the session use the same value.
            final String cultureString = BaseStringUtils.buildCultureString(alarmApplication.getContext());
            alarmApplication.getSessionInfoAdapter().setCultureString(cultureString);
            final BaseRequest request = RequestFactory.createSeamlessLoginRequest(alarmApplication,
                alarmApplication.getVersionCode(), cultureString, mSeamlessLoginToken);
            // The listener is attached before queueing so the response cannot arrive without a
            // handler. It is created only on this branch, where mWebViewActivity is non-null, and
            // the listener's callbacks rely on that.
            request.setListener(getSeamlessLoginRequestListener());
            alarmApplication.getRequestProcessor().queueRequest(request);
        } else {
            sessionExpired(msg);
        }
    }

    /**
     * Prefers the fragment. Both the fragment and the activity act as BarcodeScanningLauncher, so
     * the helper can start the scan from either host.
     */
    private void handleBarcodeScanAction(final String url) {
        final Context context;
        final BarcodeScanningLauncher barcodeLauncher;
        if (mWebViewFragment != null) {
            context = mWebViewFragment.getContext();
            barcodeLauncher = mWebViewFragment;
        } else {
            context = mWebViewActivity.getBaseContext();
            barcodeLauncher = mWebViewActivity;
        }

        BarcodeScanningHelper.handleBarcodeScanAction(context, barcodeLauncher, url);
    }

    /**
     * Notifies the fragment if present, otherwise the activity.
     */
    @Override
    public void onPageFinished(final WebView view, final String url) {
        super.onPageFinished(view, url);

        BaseLogger.d("onPageFinished() called with: view = [" + view + "], url = [" + url + "]");
        if (mWebViewFragment != null) {
            mWebViewFragment.onWebViewFinishedLoading();
        } else if (mWebViewActivity != null) {
            mWebViewActivity.onWebViewFinishedLoading();
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        BaseLogger.d("onPageStarted() called with: view = [" + view + "], url = [" + url + "]");
        final String appActionPage = Uri.parse(url).getQueryParameter("AppActionPage");
        final String appAction     = Uri.parse(url).getQueryParameter("AppAction");
        final String appMsg        = Uri.parse(url).getQueryParameter("AppMsg");

        // The progress bar is skipped during pull-to-refresh, presumably because the refresh view
        // already shows its own indicator.
        if (mProgressBar != null
                && (mWebViewFragment != null
                && !mWebViewFragment.getRefreshableView().isRefreshing())) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Clears the previous error state before processing actions, so a failure on an earlier
        // page does not carry over to this one.
        if (mWebViewFragment != null) {
            mWebViewFragment.resetErrorOccurred();
        } else if (mWebViewActivity != null) {
            mWebViewActivity.resetErrorOccurred();
        }

        if (appAction != null) {
            BaseLogger.i("OnPageStarted. AppAction=" + appAction);
            final WebViewAppCodeEnum appCodeEnum = WebViewAppCodeEnum.fromInt(Integer.parseInt(appAction));
            switch (appCodeEnum) {
                // Returns early because shouldOverrideUrlLoading already reloaded for this code;
                // AppActionPage is not evaluated.
                case RELOAD_WEB_VIEW:
                    return;
                // Acts only for activity clients. The activity finishes with result 106 and its
                // current intent if it was started with a previous intent; otherwise login is
                // launched with 106.
                case CLOSE_REFRESH_CACHES:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                        if (mWebViewActivity.startedWithPreviousIntent()) {
                            mWebViewActivity.finishActivityWithResultAndIntent(mWebViewActivity,
                                106, mWebViewActivity.getIntent());
                        } else {
                            mWebViewActivity.launchLoginActivity(mWebViewActivity,
                                106);
                        }
                    }
                    return;
                case LOGOUT:
                    // Has no effect for fragment clients, because sessionExpired acts only on an
                    // activity.
                    sessionExpired(appMsg);
                    return;
                case CLOSE:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                    }
                    if (mWebViewFragment != null) {
                        mWebViewFragment.finish(WebViewAppCodeEnum.CLOSE, "");
                    } else if (mWebViewActivity != null) {
                        mWebViewActivity.finish();
                    }
                    return;
                // Unlike the other close codes this one breaks instead of returning, so
                // AppActionPage is still evaluated afterwards.
                case CLOSE_ON_ERROR:
                    if (mWebViewActivity != null) {
                        mWebViewActivity.setClearSessionToken(false);
                    }
                    if (mWebViewFragment != null) {
                        mWebViewFragment.finish(WebViewAppCodeEnum.CLOSE_ON_ERROR, appMsg);
                    } else if (mWebViewActivity != null) {
                        mWebViewActivity.finish();
                    }
                    break;
                default:
                    break;
            }
        }

        if (appActionPage != null) {
            BaseLogger.i("AppActionPage=" + appActionPage);
            // Only the value 0 acts: it clears the session and launches login with 105 through the
            // activity or the fragment's host. Other integers are ignored, and a non-numeric value
            // makes parseInt throw.
            final int appActionPageInt = Integer.parseInt(appActionPage);
            if (0 == appActionPageInt) {
                if (mWebViewActivity != null) {
                    mWebViewActivity.getApplicationInstance().clearSession();
                    mWebViewActivity.launchLoginActivity(mWebViewActivity,
                        105);
                } else {
                    mWebViewFragment.getApplicationInstance().clearSession();
                    mWebViewFragment.getAlarmActivity().launchLoginActivity(mWebViewFragment.getAlarmActivity(),
                            105);
                }
            }
        }
    }

    /**
     * Respond to a request for an endpoint that requires authentication. You
     * will be redirected to the login screen where you will be forced to login.
     *
     * @param msg
     *            A message from the API. The plus signs in the message are
     *            replaced with spaces before restarting the activity.
     */
    private void sessionExpired(final String msg) {
        // Does nothing for fragment clients. Example: a msg of "Session+expired" reaches the login
        // screen as "Session expired".
        if (mWebViewActivity != null) {
            mWebViewActivity.getApplicationInstance().clearSession();

            if (BaseStringUtils.isNullOrEmpty(msg)) {
                mWebViewActivity.launchLoginActivity(mWebViewActivity,
                    105);
            } else {
                BaseLogger.i("AppMsg=" + msg);
                mWebViewActivity.launchLoginActivity(mWebViewActivity,
                    105, msg.replace('+', ' '));
            }
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
        BaseLogger.e("SSL Error=" + error.toString());
        // Any SSL error cancels the load; this client never proceeds past a certificate problem.
        handler.cancel();
    }

    @Override
    public void onReceivedError(
        final WebView view, final int errorCode,
        final String description, final String failingUrl) {

        BaseLogger.e("Error: " + description);

        // The activity is preferred. A fragment is notified only while it is attached to a host
        // activity, then the default handling runs.
        if (mWebViewActivity != null) {
            mWebViewActivity.onReceivedError();
        } else if (mWebViewFragment != null && mWebViewFragment.getAlarmActivity() != null) {
            mWebViewFragment.onReceivedError();
        }

        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public boolean shouldOverrideKeyEvent(final WebView view, final KeyEvent event) {
        // Delegates unchanged, so key events are handled as WebViewClient does by default.
        return super.shouldOverrideKeyEvent(view, event);
    }

    /**
     * Refresh the web view with a new token.
     *
     * @return The request listener that refreshes the web view.
     */
    private SeamlessLoginRequestListener getSeamlessLoginRequestListener() {
        return new WebViewSeamlessLoginRequestListener();
    }

	/**
	 * Asks the package manager for the activities that would handle a default ACTION_VIEW for this
	 * URL. It returns true at the first one in the checked package, skips entries without
	 * activityInfo, and returns false for an empty list.
	 */
	private boolean canAppHandleURL(final String url) {

		final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        Activity activity = mWebViewActivity;
        if (activity == null) {
            activity = mWebViewFragment.getAlarmActivity();
        }

        List<ResolveInfo> acts = activity.getApplication().getPackageManager()
        .queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);

		for(ResolveInfo a: acts){
			if (a.activityInfo != null && "com.sectoralarm.sectoradc".equals(a.activityInfo.packageName)){
				return true;
			}
		}
		return false;
	}

    private class WebViewSeamlessLoginRequestListener extends SeamlessLoginRequestListener {

        @Override
        public void notifyOutageReported(final String outageMessage) {
            // mWebViewActivity is non-null here because reloadWebView creates this listener only
            // on its activity branch.
            mWebViewActivity.getAlarmApplication().notifyOutageReported(outageMessage);
        }

        @Override
        protected void doCurrentClientVersionTooOld(final String newVersionDownloadUrl) {
            // Ignore
        }

        @Override
        protected void doSeamlessLoginFailure() {
            // Ignore
        }

        @Override
        public void notifyHttpRequestFailed() {
            // Ignore
        }

        @Override
        protected void finishSeamlessLogin(final CustomerLoginInfo loginInfo) {
            // The redirect target comes from the account setup URL in the last login response.
            if (!mReloadCurrentUrl) {
                if (mWebViewActivity != null) {
                    final Uri redirectUri =
                        StringUtils.getAccountSetupUri(mLastResponse.getAccountSetupUrl());
                    mWebViewActivity.refreshWebView(redirectUri.toString());
                }
            } else {
                BaseLogger.w("User is in the account setup webview,"
                        + " but AlarmWebViewClient#mReloadCurrentUrl() is true.");
            }
        }
    }
}
