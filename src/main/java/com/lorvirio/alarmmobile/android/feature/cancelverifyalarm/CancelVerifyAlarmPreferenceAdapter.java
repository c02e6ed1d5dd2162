package com.lorvirio.alarmmobile.android.feature.cancelverifyalarm;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

public class CancelVerifyAlarmPreferenceAdapter extends BasePreferencesAdapter
{
    private static final String CANCEL_VERIFY_ALARM_PREFERENCE_KEY = "CANCEL_VERIFY_ALARM_PREFERENCE_KEY";


    public CancelVerifyAlarmPreferenceAdapter(Context context)
    {
        // All saved event ids live in their own private preferences file.
        super(context.getSharedPreferences(CANCEL_VERIFY_ALARM_PREFERENCE_KEY, Context.MODE_PRIVATE));
    }

    /**
     * Returns the event id of the latest event id we have reacted to.
     *
     * @param cancelVerifyAlarmEventId The EventId we previously saved
     * @return The event id of the latest event that we have reacted to.
     */
    public long getCancelVerifySettings(long cancelVerifyAlarmEventId)
    {
        // Each id is stored under its own decimal string as the key. After saving 42, get(42)
        // returns 42, and an id never saved returns 0.
        return getLong(String.valueOf(cancelVerifyAlarmEventId), 0);
    }

    /**
     * Saves eventId to preferences.
     *
     * @param eventId Latest AlarmEvent
     */
    public void saveCancelVerifySettings(long eventId)
    {
        putLong(String.valueOf(eventId), eventId);
    }
}
