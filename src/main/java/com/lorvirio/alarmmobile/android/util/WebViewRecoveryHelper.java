package com.lorvirio.alarmmobile.android.util;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

/**
 * Switches a web screen between its page and its error message once loading has finished.
 */
public class WebViewRecoveryHelper {

    /**
     * Hides the page and the progress bar and shows the error message in their place.
     */
    public void showErrorText(TextView errorText, WebView webView, View progressBar, String errorMessage) {
        errorText.setText(errorMessage);
        errorText.setVisibility(View.VISIBLE);
        webView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Shows the page and hides the error message and the progress bar.
     */
    public void hideErrorText(TextView errorText, WebView webView, View progressBar) {
        errorText.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
