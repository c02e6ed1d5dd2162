/*
 * A general-purpose web view screen. Factory methods pack the page id, an optional specific id,
 * title settings and result-return settings into the fragment arguments, and onCreate reads them
 * back into fields. On start it refreshes unless an error text is shown, and getWebViewUrlRequest
 * supplies a GetWebViewUrlRequest built from those fields and the dark-theme flag. doHandleUpdate
 * loads the URL returned for either the plain request or the system-group request. Downloads
 * started by the page get a file name, are queued with DownloadManager after a storage permission
 * check, and are opened through a view intent. The file opens at once if it already exists, and
 * otherwise when the completion broadcast for the queued id arrives.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.lorvirio.alarmmobile.android.businessobject.WebViewAppCodeEnum;
import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request.GetSystemGroupWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response.GetSystemGroupWebViewUrlResponse;
import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;
import com.lorvirio.alarmmobile.android.util.BundleUtils;
import com.lorvirio.alarmmobile.android.util.FileUtils;
import com.lorvirio.alarmmobile.android.util.Utils;
import com.lorvirio.alarmmobile.android.webservice.request.GetWebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.request.WebViewUrlRequest;
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse;
import com.lorvirio.alarmmobile.android.webservice.response.GetWebViewUrlResponse;
import com.lorvirio.alarmmobile.core.util.BaseLogger;
import com.lorvirio.alarmmobile.core.util.BaseStringUtils;
import com.sectoralarm.sectoradc.R;

import java.io.File;

/**
* Generic WebView fragment used to load pages which don't need anything special.
*/
public class WebViewBasicFragment extends AlarmWebViewFragment {

    /**
     * Numeric value of the WebViewItemEnum that is sent in the URL request; it is -1 when the
     * argument is missing.
     */
    protected int mWebViewUrlId;
    /**
     * -1 means there is no title resource, which is what hasTitle tests.
     */
    protected int mTitleResId;
    /**
     * Read from "MENU_TITLE_RES_ID", which none of the factories here set, so it stays -1 and
     * getMenuTitleResource falls back to the parent unless the arguments are built elsewhere.
     */
    protected int mMenuTitleResId;
    /**
     * When non-empty, it replaces the parent's title string in getTitleString.
     */
    protected String mTitleString;
    protected boolean mShowBackArrow = false;
    protected boolean mSendBackResultsOnFinish = false;
    /**
     * Tag of the card that receives results; it is null when no target was given, because the
     * factory omits the key in that case.
     */
    protected String mTargetCardForResults;
    /**
     * Read from "LOCKS_TO_PORTRAIT", which no factory here sets, so it defaults to false.
     */
    protected boolean mLocksToPortrait = false;

    // Download-related
    private File mDownloadedFile;
    /**
     * Built in onDownloadStart and kept while the permission prompt is open so the request can be
     * resumed; prepareDownloadRequest sets it to null.
     */
    private DownloadManager.Request mDownloadManagerRequest;
    /**
     * Id returned by DownloadManager.enqueue that the completion receiver compares against; it is
     * 0 until the first download is queued.
     */
    private long mFileDownloadID;
    /**
     * File that is opened when the broadcast matching mFileDownloadID arrives.
     */
    private File mEnqueuedFile;
    /**
     * When non-empty it is added to the URL request, which selects the four-argument request
     * constructor.
     */
    protected String mSpecificId;

//-------------------------------------------------------
//          Creation
//-------------------------------------------------------

    public static WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, int titleResId) {
        // An empty specific id makes getWebViewUrlRequest use the constructor without one.
        return newInstance(webViewUrlEnum, "", titleResId);
    }

    public static WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, int titleResId, boolean sendBackResultsOnFinish, String targetCardTagForResults) {
        // The title string is empty, so getTitleString falls back to the parent, and the back
        // arrow is off.
        return newInstance(webViewUrlEnum, "", titleResId, "", false, sendBackResultsOnFinish, targetCardTagForResults);
    }

    public static WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int titleResId) {
        // Passing a null target means the TARGET_CARD key is left out of the arguments.
        return newInstance(webViewUrlEnum, specificId, titleResId, "", false, false, null);
    }

    /**
     * Each value is stored under a string key that onCreate reads back, so the key names in both
     * places must match.
     */
    public static <T extends AlarmCardFragment> WebViewBasicFragment newInstance(WebViewItemEnum webViewUrlEnum, String specificId, int titleResId, String title, boolean showBackArrow, boolean sendBackResultsOnFinish, String targetCardForResults) {
        WebViewBasicFragment fragment = new WebViewBasicFragment();
        Bundle args = new Bundle();
        // The enum is stored as its int value, so a null webViewUrlEnum throws a
        // NullPointerException here.
        args.putInt("WEB_VIEW_URL_ENUM", webViewUrlEnum.getValue());
        args.putString("SPECIFIC_ID", specificId);
        args.putInt("TITLE_RES_ID", titleResId);
        args.putString("TITLE_STRING", title);
        args.putBoolean("SHOW_BACK_ARROW", showBackArrow);
        args.putBoolean("SEND_RESULTS_ON_FINISH", sendBackResultsOnFinish);
        // Leaving the key out makes args.getString("TARGET_CARD") return null in onCreate.
        if (targetCardForResults != null) {
            args.putString("TARGET_CARD", targetCardForResults);
        }
        fragment.setArguments(args);
        return fragment;
    }

//-------------------------------------------------------
//          Lifecycle Management
//-------------------------------------------------------


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Both -1 defaults act as "not set" markers for hasTitle and the URL request.
            mWebViewUrlId = args.getInt("WEB_VIEW_URL_ENUM", -1);
            mSpecificId = args.getString("SPECIFIC_ID", "");
            mTitleResId = args.getInt("TITLE_RES_ID", -1);
            mTitleString = args.getString("TITLE_STRING", "");
            mMenuTitleResId = args.getInt("MENU_TITLE_RES_ID", -1);
            mShowBackArrow = args.getBoolean("SHOW_BACK_ARROW");
            mSendBackResultsOnFinish = args.getBoolean("SEND_RESULTS_ON_FINISH");
            mTargetCardForResults = args.getString("TARGET_CARD");
            mLocksToPortrait = args.getBoolean("LOCKS_TO_PORTRAIT");
        }
        // The receiver is registered on every create and paired with the unregister in onDestroy,
        // so the two must stay together.
        getContext().registerReceiver(onDownloadComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    @Override
    public void onStart() {
        super.onStart();

        // With an error text showing, no refresh is made.
        if (!shouldShowErrorText()) {
            doRefresh();
        }

        // The listener is installed on each start and forwards every download the page starts to
        // onDownloadStart.
        mWebView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> onDownloadStart(url, userAgent, contentDisposition, mimeType, contentLength));
    }

    @Override
    public boolean locksToPortrait() {
        return mLocksToPortrait;
    }

    @Override
    protected AlarmWebViewClient getWebViewClient() {
        return new AlarmWebViewClient(this, mProgressBar);
    }

    @Override
    public boolean hasTitle() {
        // This depends only on the resource id, even when mTitleString is set.
        return mTitleResId != -1;
    }

    @Override
    public boolean showBackArrow() { return mShowBackArrow; }

    @Override
    public boolean handleBackButton() {
        // Walks back through the page history; returning false lets the caller handle back once
        // the history is empty.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int getTitleResource() {
        return mTitleResId;
    }

    @Override
    public String getTitleString() {
        // A null or empty title string falls back to the parent's title.
        return BaseStringUtils.isNullOrEmpty(mTitleString) ? super.getTitleString() : mTitleString;
    }

    public int getWebViewUrlId() {
        return mWebViewUrlId;
    }

    @Override
    public int getMenuTitleResource() {
        return mMenuTitleResId == -1 ? super.getMenuTitleResource() : mMenuTitleResId;
    }

    @Override
    protected WebViewUrlRequest getWebViewUrlRequest() {
        // Example: a specific id of "7" adds it to the request, while "" or null sends only the
        // customer, the page id and the theme flag.
        if (!BaseStringUtils.isNullOrEmpty(mSpecificId)) {
            return new GetWebViewUrlRequest(getSelectedCustomerId(), mWebViewUrlId, mSpecificId, Utils.isDarkThemeActive(getContext().getResources()));
        } else {
            return new GetWebViewUrlRequest(getSelectedCustomerId(), mWebViewUrlId, Utils.isDarkThemeActive(getContext().getResources()));
        }
    }

    @Override
    public boolean isUpdateRelevant(String requestClass) {
        // The EXTRA_SYSTEM_GROUP argument decides which request class counts; with it true, only
        // GetSystemGroupWebViewUrlRequest updates reach doHandleUpdate.
        return requestClass.equals(isSystemGroupWebView() ? GetSystemGroupWebViewUrlRequest.class.getCanonicalName()
                : GetWebViewUrlRequest.class.getCanonicalName());
    }

    /** @return whether this web view is opened for a system group */
    protected boolean isSystemGroupWebView() {
        // No factory here sets this key, so it is false unless the arguments were built elsewhere.
        return BundleUtils.getBoolean(getArguments(),
                "EXTRA_SYSTEM_GROUP", false);
    }

    @Override
    protected boolean allowsJavascript() {
        return true;
    }

    @Override
    public <T extends BaseResponse> void doHandleUpdate(T response, Bundle extraData) {
        // A plain URL response goes through the shared handler, while the system-group response
        // passes its URL straight to doHandleUrl.
        if (response instanceof GetWebViewUrlResponse) {
            handleGetWebViewUrlResponse((GetWebViewUrlResponse)response);
        } else if (response instanceof GetSystemGroupWebViewUrlResponse) {
            GetSystemGroupWebViewUrlResponse getUrlResponse = (GetSystemGroupWebViewUrlResponse) response;
            doHandleUrl(getUrlResponse.getWebViewUrl());
        }
    }

    /**
     * Sends the results back to the target card before finishing, if requested.
     */
    @Override
    public void finish(WebViewAppCodeEnum appCode, String appMesg) {
        // The app code is always sent, but the card type and message go in only when a target tag
        // is non-empty; with a null tag the bundle holds only EXTRA_WEBVIEW_APPCODE.
        if (mSendBackResultsOnFinish) {
            Bundle bundle = new Bundle();
            if (mTargetCardForResults != null && !mTargetCardForResults.isEmpty()) {
                bundle.putString("EXTRA_WEBVIEW_TARGET_CARDTYPE", mTargetCardForResults);
                bundle.putString("EXTRA_WEBVIEW_APPMESG", appMesg);
            }
            bundle.putInt("EXTRA_WEBVIEW_APPCODE", appCode.getValue());
            setFragmentResults(bundle);
        }
        // The results are set before the parent finish runs.
        super.finish(appCode, appMesg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getContext().unregisterReceiver(onDownloadComplete);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 19991 is the same code requested in onDownloadStart, and only the first grant result is
        // checked; if the permission is denied, nothing is queued.
        if (requestCode == 19991 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Resumes with the file and request saved before the prompt.
            prepareDownloadRequest(mDownloadedFile, mDownloadManagerRequest);

            // A file that already existed opens now; a newly queued one is opened by the
            // completion receiver instead.
            if(mDownloadedFile.exists()) {
                openDownloadedPdf(mDownloadedFile);
            }
        }
    }

    private void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        // The target is the public Downloads folder plus the extracted name, and the same name is
        // used for the title and the destination below.
        mDownloadedFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + extractFileName(url, contentDisposition, mimeType));
        // The page's cookies and user agent are copied onto the request so the download is made
        // with the web view's session.
        mDownloadManagerRequest = new DownloadManager.Request(Uri.parse(url))
                .setMimeType(mimeType)
                .addRequestHeader("cookie", CookieManager.getInstance().getCookie(url))
                .addRequestHeader("User-Agent", userAgent)
                .setDescription(getResources().getString(R.string.billing_pdf_download_dialog_message))
                .setTitle(extractFileName(url, contentDisposition, mimeType))
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
                        extractFileName(url, contentDisposition, mimeType));

        // Without the permission, the saved file and request wait for onRequestPermissionsResult.
        if (!hasSystemPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermission(19991, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            prepareDownloadRequest(mDownloadedFile, mDownloadManagerRequest);

            if(mDownloadedFile.exists()) {
                openDownloadedPdf(mDownloadedFile);
            }
        }
    }

    private void prepareDownloadRequest(File filepath, DownloadManager.Request request) {
        // A file with the same name that already exists is reused and not downloaded again.
        if (!filepath.exists()) {
            DownloadManager dm = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
            mFileDownloadID = dm.enqueue(request);
            mEnqueuedFile = filepath;
            showToastFromBackground(R.string.billing_pdf_download_dialog_message);
        }

        // The request is cleared in both branches, so it is used at most once.
        mDownloadManagerRequest = null;
    }

    /**
     * Only the most recent download is tracked: a second enqueue overwrites mFileDownloadID, so an
     * earlier download's broadcast no longer matches.
     */
    private BroadcastReceiver onDownloadComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            //Fetching the download id received with the broadcast
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);

            //Checking if the received broadcast is for our enqueued download by matching download id
            if (mFileDownloadID == id) {
                openDownloadedPdf(mEnqueuedFile);
            }
        }
    };

    private void openDownloadedPdf(File filepath) {
        // The pending file reference is cleared before the viewer opens.
        mDownloadedFile = null;

        try {
            // Opens the file with the view intent built by FileUtils.
            startActivity(FileUtils.getViewFileIntent(getContext(), filepath));
        } catch (ActivityNotFoundException anfe) {
            BaseLogger.w(anfe, "Failed to find app to open local pdf via intent");
            // When no app can handle the intent, the user is sent to the store listing of a reader
            // app.
            Utils.sendToPlayStore(getContext(), "com.adobe.reader");
        }
    }

    private String extractFileName(String url, String contentDisposition, String mimeType) {
        String fileName = "";

        // Example: 'attachment; filename="bill 01.pdf"; size=10' yields '"bill 01.pdf"; size=10',
        // the split keeps '"bill 01.pdf"', and trimming and removing the quotes give bill 01.pdf;
        // any "/" becomes "_". A null contentDisposition would throw here.
        if(contentDisposition.contains("filename=")){
            fileName = contentDisposition.substring(contentDisposition.indexOf("filename=") + "filename=".length())
                    .split(";", -1)[0].trim().replace("\"", "").replace("/", "_");
        }
        // If the header has no filename or gives an empty one, URLUtil guesses the name from the
        // URL, the header and the MIME type.
        if (fileName.isEmpty()) {
            fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
        }

        return fileName;
    }

    @Override
    protected boolean allowDomStorage() {
        // DOM storage, scripts opening windows and zoom are all enabled for the pages shown here.
        return true;
    }

    @Override
    protected boolean allowJavaScriptCanOpenWindowsAutomatically() {
        return true;
    }

    @Override
    protected boolean allowZoom() {
        return true;
    }
}
