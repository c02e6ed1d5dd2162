package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.graphics.Bitmap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.lorvirio.alarmmobile.android.fragment.AlarmWebViewFragment;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;

/**
 * Web view client of the Ember pages. A page can ask for its cached copy not to be used any more
 * (for instance after the web app was updated); from then on this web view loads every page from
 * the network.
 */
public class EmberWebViewClient extends AlarmWebViewClient {

    private boolean mApplicationCacheDisabled;
    private WebView mWebView;

    public EmberWebViewClient(AlarmWebViewFragment webViewFragment, ProgressBar progressBar) {
        super(webViewFragment, progressBar);
    }

    /**
     * Drops the web view's cache and stops it from using cached pages.
     */
    public void disableApplicationCache() {
        mApplicationCacheDisabled = true;
        applyCacheSettings();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (mWebView != view) {
            mWebView = view;
            applyCacheSettings();
        }
        super.onPageStarted(view, url, favicon);
    }

    private void applyCacheSettings() {
        if (mApplicationCacheDisabled && mWebView != null) {
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            mWebView.clearCache(false);
        }
    }
}
