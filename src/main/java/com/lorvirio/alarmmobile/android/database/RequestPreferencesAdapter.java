package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

/**
 * Preferences that a request processor keeps for its requests, in their own private file.
 */
public class RequestPreferencesAdapter extends BasePreferencesAdapter {

    private static final String PREF_NAME = "REQUEST_PREFERENCE_KEY";

    public RequestPreferencesAdapter(Context context) {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }
}
