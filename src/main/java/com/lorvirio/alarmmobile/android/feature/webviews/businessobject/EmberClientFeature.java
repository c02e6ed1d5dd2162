/*
 * Contract that native bridge features use to act on the web view that hosts the HTML/JS content.
 * It covers the toolbar title and buttons, confirmation dialogs, running JavaScript, navigation,
 * closing and refreshing, launching intents, the browser and a contacts picker.
 * EmberJavaScriptInterface implements it and passes itself to each feature it runs.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.content.Context;
import android.content.Intent;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;

/**
 * feature that's available to html/js content via the global JavaScriptInterface injection.
 */
public interface EmberClientFeature {

    /**
     * Sets the script text used to resolve promises and the placeholder inside it that is replaced
     * with the JSON result.
     */
    void initializeBridgeProperties(String promiseResolvePath, String promiseResolveDataReplaceTemplate);
    void setTitle(String title);
    void setToolbarButtons(ToolbarCollection toolbarCollection);
    void showConfirmationDialog(AlarmDialogFragmentNew.Builder alertBuilder);
    Context getContext();
    void executeJavaScriptCode(String javascriptCode);
    void doGoBack();
    void doHandleApplicationError();
    void doRefresh();
    void launchNativeAction(Intent intent, String chooserTitle);
    void transitionToNativeView(NativeViewInterface nativeView);
    void doCloseWebView();
    void launchBrowser(String fullUrl);
    /**
     * The completion object lets the picker's result be sent back to the waiting promise later.
     */
    void launchContactsPicker(WebViewPromiseCompletion webViewPromiseCompletion);
    String getDialogListenerTag();
}
