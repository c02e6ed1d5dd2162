/*
 * Operations the hosting fragment provides to the JavaScript bridge. EmberJavaScriptInterface
 * forwards its EmberClientFeature calls here, sometimes under other names. For example, setTitle
 * ends up as updateActionBarText, setToolbarButtons as refreshActionBarItems after a short
 * debounce, and doHandleApplicationError as doHandleEmberError.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

/**
 * Fragment-specific functions.
 */
public interface EmberFragment {

    void updateActionBarText(String text);
    void refreshActionBarItems(ToolbarCollection toolbarCollection);
    void executeJavaScriptCode(String jsCode);
    void doGoBack();
    void doRefreshWebView();
    void launchActivityIntent(Intent intent, String chooserTitle);
    void transitionToNativeView(NativeViewInterface nativeView);
    void doCloseWebView();
    void launchContactsPickerActivity(WebViewPromiseCompletion webViewPromiseCompletion);
    void launchBrowser(String fullUrl);

    void doHandleEmberError();
    String getListenerTag();
    void showDialog(AlarmDialogFragmentNew.Builder alertBuilder);
}
