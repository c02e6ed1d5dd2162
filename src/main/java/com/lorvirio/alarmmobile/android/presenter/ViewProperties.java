package com.lorvirio.alarmmobile.android.presenter;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Display facts about the view a presenter is attached to.
 */
public class ViewProperties {

    private final boolean mDarkMode;

    public ViewProperties(Context context) {
        mDarkMode = context != null
                && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES;
    }

    public boolean isDarkMode() {
        return mDarkMode;
    }
}
