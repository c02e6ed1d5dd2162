package com.lorvirio.alarmmobile.android.fragment;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;

/**
 * Receives the result a web view hands back when it closes.
 */
public interface WebViewResultTarget {

    void onWebViewResult(WebViewAppCodeEnum webViewAppCode, String webViewAppMessage);
}
