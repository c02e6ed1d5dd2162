package com.lorvirio.alarmmobile.android.feature.homeview.ui.fragment;

import com.lorvirio.alarmmobile.android.util.AlarmWebViewClient;

/**
 * Web view client for the home view page. Navigation, errors and app actions are handled as in
 * AlarmWebViewClient for a fragment-owned web view.
 */
public class HomeViewWebViewClient extends AlarmWebViewClient {

    public HomeViewWebViewClient(HomeViewFragment homeViewFragment) {
        // The fragment's progress bar is not visible from this package; the fragment hides it
        // itself in onPageLoaded, and AlarmWebViewClient skips a null bar on page start.
        super(homeViewFragment, null);
    }
}
