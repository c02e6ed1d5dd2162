package com.lorvirio.alarmmobile.android.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Collection;

/**
 * Brings session info back when its own preferences file holds none, copying the values still
 * found under the same keys in the app's default preferences. Values already present are never
 * overwritten. The listener hears of each attempt and of its outcome.
 */
public class SessionInfoRestorationManager {

    private final Context mContext;
    private final SessionRestorationFailureListener mListener;
    private final SessionInfoPreferencesAdapter mSessionInfoPreferencesAdapter;

    public SessionInfoRestorationManager(Context context,
                                         SessionRestorationFailureListener listener,
                                         SessionInfoPreferencesAdapter sessionInfoPreferencesAdapter) {
        mContext = context;
        mListener = listener;
        mSessionInfoPreferencesAdapter = sessionInfoPreferencesAdapter;
    }

    /**
     * Does nothing while the session file holds any session value.
     */
    public void attemptToRestoreSessionInfoPreferences() {
        if (!mSessionInfoPreferencesAdapter.holdsNoSessionInfo()) {
            return;
        }

        SharedPreferences source = PreferenceManager.getDefaultSharedPreferences(mContext);
        Collection<String> keys = getRestorableKeys();
        boolean sourceHoldsAny = false;
        for (String key : keys) {
            if (source.contains(key)) {
                sourceHoldsAny = true;
                break;
            }
        }
        if (!sourceHoldsAny) {
            return;
        }

        mListener.onSessionRestorationAttempt();
        try {
            mSessionInfoPreferencesAdapter.restoreFrom(source, keys);
            mListener.onSessionRestorationSuccess();
        } catch (Exception exception) {
            mListener.onSessionRestorationFailure(exception);
        }
    }

    /**
     * The keys copied back; all session keys by default.
     */
    protected Collection<String> getRestorableKeys() {
        return SessionInfoPreferencesAdapter.ALL_KEYS;
    }
}
