package com.lorvirio.alarmmobile.android.feature.video.databases;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

/**
 * Settings of the saved clips screen kept on the device.
 */
public class SavedVideoClipsPreferencesAdapter extends BasePreferencesAdapter {

    private static final String PREF_NAME = "SAVED_VIDEO_CLIPS_PREFERENCE_KEY";
    private static final String HAS_SEEN_WELCOME_DIALOG_KEY = "HAS_SEEN_DONATION_WELCOME_DIALOG";

    public SavedVideoClipsPreferencesAdapter(Context context) {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Whether the clip donation welcome dialog has been dismissed once on this device.
     */
    public boolean hasSeenWelcomeDialog() {
        return getBoolean(HAS_SEEN_WELCOME_DIALOG_KEY, false);
    }

    public void putHasSeenWelcomeDialog() {
        putBoolean(HAS_SEEN_WELCOME_DIALOG_KEY, true);
    }
}
