/*
 * Web page fragment for notifications that uses its own error text and menu title. The back arrow
 * and back button share one rule: with no URL loaded, or on the "NotificationsNew.aspx" page, the
 * press is not handled here; otherwise the base class handles it.
 */
package com.lorvirio.alarmmobile.android.fragment;

import com.sectoralarm.sectoradc.R;

public class WebViewBaseNotificationFragment extends WebViewBasicFragment {

    @Override
    public boolean handleBackArrow()
    {
        // The arrow follows the same rule as the hardware back button.
        return handleBackButton();
    }

    @Override
    public boolean handleBackButton()
    {
        // Return false if there is no URL or we're on the NotificationsNew page.
        if(mWebView.getUrl() == null || mWebView.getUrl().contains("NotificationsNew.aspx")) {
            return false;
        } else {
            return super.handleBackButton();
        }
    }

    @Override
    protected String getErrorText()
    {
        return getString(R.string.notification_unable_load_page);
    }

    @Override
    public int getMenuTitleResource()
    {
        return R.string.menu_push;
    }
}
