/*
 * Defines the Add Notification web view fragment, which turns on a title using the
 * add_notification string. Its factory stores the web page to load and a back-arrow flag in the
 * fragment's arguments.
 */
package com.lorvirio.alarmmobile.android.fragment

import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.sectoralarm.sectoradc.R

/**
 * Fragment for displaying the Add Notification web page.
 */
class WebViewAddNotificationFragment : WebViewBaseNotificationFragment() {

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.add_notification
    }

    companion object {
        // Use this factory method to load the add notification page
        fun newInstance(): WebViewAddNotificationFragment {
            // The arguments are set only here, so a fragment built with the plain constructor has
            // no WEB_VIEW_URL_ENUM or SHOW_BACK_ARROW entries.
            val webViewAddNotificationFragment = WebViewAddNotificationFragment()
            val args = Bundle()
            args.putInt("WEB_VIEW_URL_ENUM", WebViewItemEnum.ADD_NOTIFICATION.value)
            args.putBoolean("SHOW_BACK_ARROW", true)
            webViewAddNotificationFragment.arguments = args
            return webViewAddNotificationFragment
        }
    }

}
