package com.lorvirio.alarmmobile.android.feature.securityproviderupdate.util;

import android.content.SharedPreferences;

/**
 * Remembers whether the user still wants to be warned about outdated Google Play services.
 */
public class SharedPreferenceHelperImpl {

    private static final String KEY_SHOW_GOOGLE_PLAY_SERVICES_WARNING = "SHOW_GOOGLE_PLAY_SERVICES_WARNING";

    private final SharedPreferences mSharedPreferences;

    public SharedPreferenceHelperImpl(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
    }

    /**
     * True until the user turned the warning off.
     */
    public boolean shouldShowGooglePlayServicesWarning() {
        return mSharedPreferences.getBoolean(KEY_SHOW_GOOGLE_PLAY_SERVICES_WARNING, true);
    }

    public void setShouldShowGooglePlayServicesWarning(boolean shouldShow) {
        mSharedPreferences.edit().putBoolean(KEY_SHOW_GOOGLE_PLAY_SERVICES_WARNING, shouldShow).apply();
    }
}
