/*
 * Receives messages that the page's JavaScript posts through postMessage and turns each into a
 * native bridge feature action. Each message is parsed as JSON, a feature is picked from its
 * number, and the feature runs with this object as its access to the fragment. The outcome is sent
 * back to the page by running a script that resolves the promise with the given id. Title and
 * toolbar changes are stored under a lock and applied to the fragment on the main thread after a
 * debounce. After destroy, most calls return without doing anything.
 */
package com.lorvirio.alarmmobile.android.feature.webviews.businessobject;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.lorvirio.alarmmobile.android.feature.nativeviewtransitions.nativeviews.NativeViewInterface;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.NativeBridgeFeatureResponse;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.ToolbarCollection;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.WebViewPromiseCompletion;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.BaseNativeBridgeFeature;
import com.lorvirio.alarmmobile.android.feature.webviews.businessobject.nativebridge.feature.NativeBridgeFeatureFactory;
import com.lorvirio.alarmmobile.android.fragment.dialog.AlarmDialogFragmentNew;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface that is injected into the HTML/JS layer, providing access to native Java code.
 */
public class EmberJavaScriptInterface implements EmberClientFeature {
    /**
     * Each new title or toolbar change restarts this delay, so a quick burst of changes leads to
     * one update.
     */
    private final static int UI_UPDATE_DEBOUNCE_DELAY = 50; // Milliseconds to debounce UI updates.

    private static Gson gson = new Gson();
    /**
     * Bound to the main looper, so the UI update always runs on the UI thread, whichever thread
     * the page's calls arrive on.
     */
    private Handler mHandler;
    private EmberFragment mWebViewFragment;
    private Context mContext;
    private String mTitle;
    private ToolbarCollection mToolbarCollection;
    /**
     * Pending flags tell the update runnable which of the stored title and toolbar values still
     * need to be pushed to the fragment.
     */
    private Boolean mShouldUpdateButtons = false;
    private Boolean mShouldUpdateTitle = false;
    private String mPromiseResolvePath = "";
    private String mPromiseResolveDataReplaceTemplate = "";
    /**
     * Guards the title, toolbar, both flags and the disposal step, so an update never sees the
     * fragment being cleared halfway.
     */
    private final Object mToolbarUiUpdateLock = new Object();
    private boolean mIsDisposed = false;

    private Runnable mUpdateUiRunnable;

    public EmberJavaScriptInterface(EmberFragment webViewFragment, Context context) {
        mWebViewFragment = webViewFragment;
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());

        mUpdateUiRunnable = new Runnable() {
            @Override
            public void run() {
                // Holding the lock means a destroy that runs at the same time either finishes
                // first, so this returns early, or waits until the update is done.
                synchronized (mToolbarUiUpdateLock) {
                    if (mIsDisposed) {
                        return;
                    }

                    if (mShouldUpdateTitle) {
                        mWebViewFragment.updateActionBarText(mTitle);
                    }

                    if (mShouldUpdateButtons) {
                        mWebViewFragment.refreshActionBarItems(mToolbarCollection);
                    }

                    // Both flags are cleared after the update so that a later run does not push
                    // the same values again.
                    mShouldUpdateButtons = mShouldUpdateTitle = false;
                }
            }
        };
    }

    private void clearPendingTimers() {
        mHandler.removeCallbacks(mUpdateUiRunnable);
    }

    /**
     * Removing the pending runnable before posting it again is what makes this a debounce. For
     * example, setTitle at 0 ms and setToolbarButtons at 30 ms lead to one run at about 80 ms that
     * applies both changes.
     */
    private void scheduleUiUpdate() {
        // The handler is null after destroy, so this check stops it from being used.
        if (mIsDisposed) {
            return;
        }

        clearPendingTimers();
        mHandler.postDelayed(mUpdateUiRunnable, UI_UPDATE_DEBOUNCE_DELAY);
    }

    public void destroy() {
        synchronized (mToolbarUiUpdateLock) {
            mIsDisposed = true;
            // Pending updates are cancelled before the handler reference is cleared, because
            // cancelling needs the handler.
            clearPendingTimers();

            mWebViewFragment = null;
            mContext = null;
            mHandler = null;
        }

        try {
            finalize();
        }
        catch (Throwable e) {
            BaseLogger.e(e, "Finalize failed while trying to destroy class.");
        }
    }

    /**
     * Sends the result back to the page by running the resolve script, with its placeholder
     * replaced by a JSON object holding promiseId, data and error. A null response still resolves
     * the promise, with no data and no error.
     */
    private void resolvePromise(String returnPromiseId, NativeBridgeFeatureResponse response, String messageData) {
        // Without a promise id there is nothing on the page to resolve, so the result is only
        // logged.
        if (BaseStringUtils.isNullOrEmpty(returnPromiseId)) {
            BaseLogger.e("No promiseId defined for resolving promise to WebView.");
            return;
        }

        String errorMessage = null;
        Object data = null;

        if (response != null) {
            data = response.getData();
            errorMessage = response.getErrorMessage();
        }

        // something went wrong, log it
        if (!BaseStringUtils.isNullOrEmpty(errorMessage)) {
            // log locally
            BaseLogger.e(errorMessage);

            // Adds the original message so that the page can see which request failed. For
            // example, the error "bad" becomes "Native App: bad; messageData=" followed by the raw
            // message.
            errorMessage = "Native App: " + errorMessage + "; messageData=" + messageData;
        }

        JSONObject resolveMessageData = new JSONObject();
        try {
            resolveMessageData.put("promiseId", returnPromiseId);
            // Data is turned into a JSON string with Gson, so the page receives data as a string
            // nested inside the outer JSON.
            resolveMessageData.put("data", data != null ? gson.toJson(data) : null);
            resolveMessageData.put("error", errorMessage);

            // For example, with the path "resolve(@R@)" and the template "@R@", the script run is
            // resolve( followed by the JSON object and a closing bracket.
            // initializeBridgeProperties must have been called before this for the path and
            // template to be set.
            executeJavaScriptCode(mPromiseResolvePath.replace(mPromiseResolveDataReplaceTemplate, resolveMessageData.toString()));
        }
        catch (JSONException e) {
            BaseLogger.e(e.getMessage());
        }
    }

    /**
     * Entry point that the WebView calls from JavaScript, on a WebView bridge thread and not the
     * UI thread. The message must be JSON with an int "feature", a string "data" and a string
     * "returnPromiseId".
     */
    @SuppressLint("unused")
    @JavascriptInterface
    public void postMessage(String messageData) {
        if (mIsDisposed) {
            return;
        }

        NativeBridgeFeatureResponse response = null;
        String returnPromiseId = null;
        try {
            if (BaseStringUtils.isNullOrEmpty(messageData)) {
                throw new Exception("Null or empty Json passed to NativeBridge.");
            }

            String dataJSON;
            JSONObject messageJson = new JSONObject(messageData);

            // Get feature from json
            NativeBridgeFeatureEnum nativeBridgeFeatureEnum = NativeBridgeFeatureEnum.fromInt(messageJson.optInt("feature", 0));
            // The data arrives as a JSON string inside the message, so it is parsed a second time
            // below.
            dataJSON = messageJson.optString("data");
            returnPromiseId = messageJson.optString("returnPromiseId");

            // A missing or zero "feature" value becomes NO_ACTION here and is rejected.
            if (nativeBridgeFeatureEnum == NativeBridgeFeatureEnum.NO_ACTION) {
                throw new Exception("No feature defined in message.");
            }

            // Attempt to parse data JSON.
            JSONObject dataJson = null;
            if (!BaseStringUtils.isNullOrEmpty(dataJSON)) {
                try {
                    dataJson = new JSONObject(dataJSON);
                }
                catch (Exception e) {
                    BaseLogger.e(e, e.getMessage());
                    throw new Exception("Error while parsing data passed to App.");
                }
            }

            BaseLogger.d("Attempting to execute feature=" + nativeBridgeFeatureEnum);

            // The factory may have no feature for a valid enum value, and that case is handled as
            // an error.
            BaseNativeBridgeFeature feature = NativeBridgeFeatureFactory.getFeatureForEnum(nativeBridgeFeatureEnum);

            if (feature == null) {
                throw new Exception("No feature defined for featureEnum=" + nativeBridgeFeatureEnum);
            }

            if (feature.requiresNonNullData() && dataJson == null) {
                throw new Exception("No data defined for feature that requires it, featureEnum=" + nativeBridgeFeatureEnum);
            }

            final String finalReturnPromiseId = returnPromiseId;
            // The feature also gets a callback that resolves the same promise later, so features
            // can answer after async work such as a picker.
            response = feature.performAction(this, dataJson, featureResponse -> resolvePromise(finalReturnPromiseId, featureResponse, messageData));
        }
        catch (Exception e) {
            // Every failure above, including JSON parse errors, becomes an error response that
            // goes back to the page.
            response = NativeBridgeFeatureResponse.CreateErrorResponse(e.getMessage());

            // The error is logged here only when there is no promise id, since otherwise
            // resolvePromise logs it and reports it to the page.
            if (BaseStringUtils.isNullOrEmpty(returnPromiseId)) {
                BaseLogger.e(e, "Error while processing NativeBridge data.");
            }
        }
        finally {
            // Runs on both success and failure, so every message with a promise id gets an answer
            // right away, carrying the response the feature returned at once.
            resolvePromise(returnPromiseId, response, messageData);
        }
    }

    @Override
    public void initializeBridgeProperties(String promiseResolvePath, String promiseResolveDataReplaceTemplate) {
        mPromiseResolvePath = promiseResolvePath;
        mPromiseResolveDataReplaceTemplate = promiseResolveDataReplaceTemplate;
    }

    @Override
    public void setTitle(String title) {
        // Empty titles and titles equal to the current one are ignored, so no needless UI update
        // is scheduled.
        if (BaseStringUtils.isNullOrEmpty(title) || (!BaseStringUtils.isNullOrEmpty(mTitle) && mTitle.equals(title))) {
            return;
        }

        synchronized (mToolbarUiUpdateLock) {
            mTitle = title;
            mShouldUpdateTitle = true;
            scheduleUiUpdate();
        }
    }

    @Override
    public void setToolbarButtons(ToolbarCollection toolbarCollection) {
        // Every call replaces the stored toolbar and schedules an update, even when the collection
        // is the same.
        synchronized (mToolbarUiUpdateLock) {
            mToolbarCollection = toolbarCollection;
            mShouldUpdateButtons = true;
            scheduleUiUpdate();
        }
    }

    @Override
    public void showConfirmationDialog(final AlarmDialogFragmentNew.Builder alertBuilder) {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.showDialog(alertBuilder);
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    @Override
    public String getDialogListenerTag() {
        return mWebViewFragment.getListenerTag();
    }

    @Override
    public void executeJavaScriptCode(String javascriptCode) {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.executeJavaScriptCode(javascriptCode);
    }

    @Override
    public void doGoBack() {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.doGoBack();
    }

    @Override
    public void doHandleApplicationError() {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.doHandleEmberError();
    }

    @Override
    public void doRefresh() {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.doRefreshWebView();
    }

    @Override
    public void launchNativeAction(Intent intent, String chooserTitle) {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.launchActivityIntent(intent, chooserTitle);
    }

    @Override
    public void transitionToNativeView(NativeViewInterface nativeView) {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.transitionToNativeView(nativeView);
    }

    @Override
    public void doCloseWebView() {
        if (mIsDisposed) {
            return;
        }

        mWebViewFragment.doCloseWebView();
    }

    @Override
    public void launchContactsPicker(WebViewPromiseCompletion webViewPromiseCompletion) {
        mWebViewFragment.launchContactsPickerActivity(webViewPromiseCompletion);
    }

    @Override
    public void launchBrowser(String fullUrl) {
        mWebViewFragment.launchBrowser(fullUrl);
    }
}
