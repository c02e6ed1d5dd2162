/*
 * Shows a web page whose URL is passed in through the arguments, on top of WebViewBasicFragment.
 * onCreate stores the URL, and each refresh hands it to doHandleUrl. The overrides lock the
 * orientation to the current one and ask the base class to load the URL only once.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

public class LocalUrlWebViewBasicFragment extends WebViewBasicFragment {

    String mLocalUrl;

    public static LocalUrlWebViewBasicFragment newInstance(String localUrl, int titleResourceId) {
        // Uses -1 as the menu title resource id when the caller does not provide one.
        return newInstance(localUrl, titleResourceId, -1);
    }

    public static LocalUrlWebViewBasicFragment newInstance(String localUrl, int titleResourceId, int menuTitleResourceId) {
        LocalUrlWebViewBasicFragment localFragment = new LocalUrlWebViewBasicFragment();
        Bundle args = new Bundle();
        args.putString("LOCAL_URL", localUrl);
        args.putInt("TITLE_RES_ID", titleResourceId);
        args.putInt("MENU_TITLE_RES_ID", menuTitleResourceId);
        localFragment.setArguments(args);
        return localFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the URL is already set before the base class calls doRefresh.
        mLocalUrl = getArguments().getString("LOCAL_URL");
    }

    @Override
    public void doRefresh() {
        doHandleUrl(mLocalUrl);
    }

    @Override
    public boolean locksToCurrentOrientation() {
        return true;
    }

    @Override
    public boolean onlyLoadUrlOnce() {
        return true;
    }
}
