package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * TV variant: a TV has no passcode lock, push sounds, dashboard or car screens, so only the device
 * identifiers, the login token and the display settings are brought back.
 */
public class TvSessionInfoRestorationManager extends SessionInfoRestorationManager {

    private static final List<String> TV_KEYS = Collections.unmodifiableList(Arrays.asList(
            SessionInfoPreferencesAdapter.INSTALLATION_UID_KEY,
            SessionInfoPreferencesAdapter.TFA_UID_KEY,
            SessionInfoPreferencesAdapter.SEAMLESS_LOGIN_TOKEN_KEY,
            SessionInfoPreferencesAdapter.CUSTOMER_ID_KEY,
            SessionInfoPreferencesAdapter.TIME_ZONE_SETTING_KEY,
            SessionInfoPreferencesAdapter.VIDEO_RESOLUTIONS_KEY,
            SessionInfoPreferencesAdapter.CULTURE_STRING_KEY));

    public TvSessionInfoRestorationManager(Context context,
                                           SessionRestorationFailureListener listener,
                                           SessionInfoPreferencesAdapter sessionInfoPreferencesAdapter) {
        super(context, listener, sessionInfoPreferencesAdapter);
    }

    @Override
    protected Collection<String> getRestorableKeys() {
        return TV_KEYS;
    }
}
