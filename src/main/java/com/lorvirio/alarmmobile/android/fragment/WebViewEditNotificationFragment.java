/*
 * Edit-notification screen built on the notification base fragment. Its factory stores the
 * EDIT_NOTIFICATION page id, the edit URL and back-arrow-on into the arguments, and the screen
 * always shows a fixed title.
 */
package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.sectoralarm.sectoradc.R;

public class WebViewEditNotificationFragment extends WebViewBaseNotificationFragment {

//-------------------------------------------------------
//          Creation
//-------------------------------------------------------

    public static WebViewEditNotificationFragment newInstance(String notificationEditUrl) {
        WebViewEditNotificationFragment fragment = new WebViewEditNotificationFragment();
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", WebViewItemEnum.EDIT_NOTIFICATION.getValue());
        // The edit URL is stored under the same key that WebViewBasicFragment.onCreate reads as
        // the specific id.
        args.putString("SPECIFIC_ID", notificationEditUrl);
        args.putBoolean("SHOW_BACK_ARROW", true);
        fragment.setArguments(args);
        return fragment;
    }

//-------------------------------------------------------
//          Parent-mandated methods
//-------------------------------------------------------

    @Override
    public int getTitleResource() {
        return R.string.edit_notification;
    }

    @Override
    public boolean hasTitle() {
        return true;
    }
}
