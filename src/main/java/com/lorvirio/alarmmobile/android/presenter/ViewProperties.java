package com.lorvirio.alarmmobile.android.presenter;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Display facts about the view a presenter is attached to.
 */
public class ViewProperties {

    private final boolean mDarkMode;

    private final boolean mPlayServicesUpToDate;

    public ViewProperties(Context context) {
        mPlayServicesUpToDate = context != null
                && GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
        mDarkMode = context != null
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isDarkMode() {
        return mDarkMode;
    }

    /**
     * Whether Google Play services are installed and recent enough for this app (push
     * notifications rely on them).
     */
    public boolean isPlayServicesUpToDate() {
        return mPlayServicesUpToDate;
    }

    public boolean isVersionAtLeastOreo() {
        return BaseVersionUtils.isVersionAtLeastOreo();
    }
}
