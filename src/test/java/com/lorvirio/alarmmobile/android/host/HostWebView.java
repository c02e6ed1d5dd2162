package com.lorvirio.alarmmobile.android.host;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * A web view as the host plays it: a page posted to (the About page, postUrl) is the page it shows, as one loaded is
 * (Robolectric's web view keeps only the address loaded).
 */
@Implements(WebView.class)
public class HostWebView extends ShadowWebView {

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        loadUrl(url);
    }
}
