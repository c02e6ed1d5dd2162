package com.lorvirio.alarmmobile.android.fragment;

import android.os.Bundle;

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum;
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment;
import com.sectoralarm.sectoradc.R;

/**
 * Web view with the power outage map for the selected system, opened from an AC power failure
 * trouble condition or a power outage push notification. The page URL is requested from the
 * server as the POWER_CHECK web view item.
 */
public class PowerOutageMapFragment extends EmberWebViewFragment {

    public PowerOutageMapFragment() {
        Bundle args = new Bundle();
        args.putInt("WEB_VIEW_URL_ENUM", WebViewItemEnum.POWER_CHECK.getValue());
        args.putString("SPECIFIC_ID", null);
        args.putInt("TITLE_RES_ID", R.string.power_outage_map_title);
        args.putString("TITLE_STRING", null);
        args.putInt("MENU_TITLE_RES_ID", R.string.power_outage_map_title);
        args.putBoolean("SHOW_BACK_ARROW", true);
        args.putBoolean("SEND_RESULTS_ON_FINISH", false);
        args.putBoolean("LOCKS_TO_PORTRAIT", false);
        args.putBoolean("CAN_RELOAD_URL", true);
        args.putString("WEB_VIEW_REQUEST_EXTRAS", "");
        setArguments(args);
    }
}
