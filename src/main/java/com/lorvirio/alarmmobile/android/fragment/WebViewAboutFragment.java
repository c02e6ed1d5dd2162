/*
 * Shows the About web page, sending the session token and customer id in a POST body whenever a
 * session token exists. A custom web view client records each URL as it starts loading, and the
 * back handling and refresh logic rely on it. Refreshing first validates the session; a valid
 * response rebuilds the POST body and either re-posts the About page or reloads the current one.
 * Clicking the title five times opens a dialog showing the build string.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lorvirio.alarmmobile.android.AlarmMobileSettings;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.webservice.request.ValidateSessionRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.ValidateSessionResponse;
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class WebViewAboutFragment extends AlarmWebViewFragment
{
    /**
     * Counts title clicks and is reset to 0 each time it reaches 5.
     */
    private int mAboutClickCounter;
    /**
     * Set here to the About URL and then replaced by the client's onPageStarted as pages load.
     */
    private String mCurrentUrl;
    /**
     * Form-encoded POST body; it stays empty when there is no session token.
     */
    private String mBasePagePostData;

    @Override
    public View inflateWebView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View viewRoot = super.inflateWebView(inflater, container, savedInstanceState);

        // Land at the About URL
        mCurrentUrl = AlarmMobileSettings.getAboutUrl();

        mBasePagePostData = "";

        // Without a session token the About page is posted with an empty body.
        if(!BaseStringUtils.isNullOrEmpty(getApplicationInstance().getRequestProcessor().getSessionToken()))
        {
            createPagePostData();
        }

        BaseLogger.i("Browsing to URL=" + mCurrentUrl);

        if (!shouldShowErrorText())
        {
            // Cookies are set before the POST so that they go out with the first request.
            setCookies(mCurrentUrl);
            mWebView.postUrl(mCurrentUrl, mBasePagePostData.getBytes());
        }

        mAboutClickCounter = 0;

        return viewRoot;
    }

    @Override
    public void refreshWebView()
    {
        // Refreshing does not reload at once; it waits for the session check handled in
        // doHandleUpdate.
        validateSession();
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        return requestClass.equals(ValidateSessionRequest.class.getCanonicalName());
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T data, Bundle extraData) {
        if (data instanceof ValidateSessionResponse ) {
            ValidateSessionResponse response = (ValidateSessionResponse)data;
            // When the session is not valid, nothing is refreshed.
            if (response.getSessionIsValid())
            {
                refreshWebViewWithNewSessionToken();
            }
        }
    }

    /**
     * Refresh webview with new session token.
     */
    private void refreshWebViewWithNewSessionToken() {
        createPagePostData();

        // The About page itself is posted again with the new body, because a plain reload would
        // not carry the new token; any other page is simply reloaded.
        if (mCurrentUrl.equals(AlarmMobileSettings.getAboutUrl()))
        {
            mWebView.postUrl(mCurrentUrl, mBasePagePostData.getBytes());
        }
        else
        {
            mWebView.reload();
        }
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AboutWebViewClient();
    }

    @Override
    public String getTitleString()
    {
        // The title is the app name followed by a fixed version string, separated by a space.
        return String.format("%s %s", getString(R.string.app_name), "4.20.2");
    }

    @Override
    public View.OnClickListener getTitleOnClickListener()
    {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAboutClickCounter++;

                // Clicks 1 to 4 do nothing; the fifth shows the dialog and resets the count, so
                // clicks 10, 15 and so on show it again.
                if (mAboutClickCounter == 5)
                {
                    mAboutClickCounter = 0;

                    String sBuildString = String.format("%s%s", "Build #", "4");

                    BaseAlarmDialogFragment.Builder dialogBuilder;
                    dialogBuilder = new AlarmDialogFragmentNew.Builder(WebViewAboutFragment.class.getCanonicalName(), 100)
                            .title(getTitleString())
                            .message(sBuildString)
                            .negativeButton(R.string.generic_dialog_cancel_button_negative);

                    showFragmentDialog(dialogBuilder.build());
                }
            }
        };
    }

    @Override
    public boolean canClickTitle()
    {
        return true;
    }

    @Override
    public boolean handleBackButton()
    {
        // On a sub-page whose URL contains "/About/", back posts the About page again with the
        // stored body and consumes the press; otherwise false leaves the press to the caller.
        if (!mCurrentUrl.equals(AlarmMobileSettings.getAboutUrl()) && mCurrentUrl.contains("/About/"))
        {
            mWebView.postUrl(AlarmMobileSettings.getAboutUrl(), mBasePagePostData.getBytes());

            return true;
        }

        return false;
    }

    @Override
    public int getTitleResource()
    {
        return R.string.menu_about;
    }

    @Override
    public boolean hasTitle()
    {
        return true;
    }

    @Override
    protected int getCacheMode()
    {
        return WebSettings.LOAD_NO_CACHE;
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    private void createPagePostData()
    {
        try
        {
            // For example, token "ab c" and customer 42 give "SessionToken=ab+c&CustomerId=42",
            // since URLEncoder turns a space into '+'.
            mBasePagePostData = "SessionToken=" + URLEncoder.encode(getApplicationInstance().getRequestProcessor().getSessionToken(), "UTF-8") +
                    "&CustomerId=" + URLEncoder.encode(String.valueOf(getSelectedCustomerId()), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            // On this failure the body keeps its previous value and the fragment closes.
            finishFragment();
        }
    }

    /**
     * About web view client.
     */
    private class AboutWebViewClient extends AlarmWebViewClient
    {

        /**
         * Instantiates a new About web view client.
         */
        public AboutWebViewClient()
        {
            super(WebViewAboutFragment.this, mProgressBar);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, final Bitmap favicon)
        {
            mProgressBar.setVisibility(View.VISIBLE);

            // This is the only place in this class that updates mCurrentUrl after the first load,
            // so it tracks the page as it navigates.
            mCurrentUrl = url;
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend)
        {
            // When a POSTed page is loaded again, the form data is sent again instead of being
            // dropped, so the About page keeps its session data.
            resend.sendToTarget();
        }
    }
}
