/*
 * Implements the session-info and geo-services contracts over one SharedPreferences file. Each
 * getter reads its key with a fixed default when the key is absent, and each setter writes through
 * a typed put helper that calls apply(). Each clear removes the key, so the next read returns the
 * default again. holdsNoSessionInfo reports whether any key in ALL_KEYS is present, and
 * restoreFrom refills missing keys from another SharedPreferences and commits synchronously.
 */
package com.lorvirio.alarmmobile.android.database;

import com.lorvirio.alarmmobile.android.util.AlarmException;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.PushRingtoneCategoryEnum;
import com.lorvirio.alarmmobile.geoservices.database.GeoServicesAdapter;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Session info kept in its own private preferences file. Every instance reads and writes the same
 * file, so values written through one instance are seen by all others.
 */
public class SessionInfoPreferencesAdapter implements SessionInfoAdapter, GeoServicesAdapter {

    /**
     * Name of the preferences file; every instance opens the file by this name, so changing it
     * leaves earlier stored values unread.
     */
    static final String PREF_NAME = "SESSION_INFO_PREFERENCE_KEY";

    /**
     * These strings are the persisted key names, so renaming one leaves the value stored under the
     * old name unread. A new key must also be added to ALL_KEYS for holdsNoSessionInfo to see it.
     */
    static final String INSTALLATION_UID_KEY = "INSTALLATION_UID";
    static final String TFA_UID_KEY = "TFA_UID";
    static final String SEAMLESS_LOGIN_TOKEN_KEY = "SEAMLESS_LOGIN_TOKEN";
    static final String CUSTOMER_ID_KEY = "CUSTOMER_ID";
    static final String UNIT_DESCRIPTION_KEY = "UNIT_DESCRIPTION";
    static final String PANEL_TYPE_KEY = "PANEL_TYPE";
    static final String CAR_SELECTED_KEY = "CAR_SELECTED";
    static final String SELECTED_THERMOSTAT_KEY = "SELECTED_THERMOSTAT";
    static final String DASHBOARD_POSITION_KEY = "DASHBOARD_POSITION";
    static final String PASSCODE_KEY = "PASSCODE";
    static final String PASSCODE_ATTEMPTS_KEY = "PASSCODE_ATTEMPTS";
    static final String BIOMETRICS_ENABLED_KEY = "BIOMETRICS_ENABLED";
    static final String TIME_ZONE_SETTING_KEY = "TIME_ZONE_SETTING";
    static final String VIDEO_RESOLUTIONS_KEY = "VIDEO_RESOLUTIONS";
    static final String CULTURE_STRING_KEY = "CULTURE_STRING";
    static final String FIRST_TIME_TUTORIAL_KEY = "FIRST_TIME_TUTORIAL_COMPLETED";
    static final String SCHEDULE_TUTORIAL_KEY = "SCHEDULE_TUTORIAL_COMPLETED";
    static final String ALARM_SOUND_OPTION_KEY = "ALARM_SOUND_OPTION";
    static final String ALARM_SOUND_URI_KEY = "ALARM_SOUND_URI";
    static final String SILENT_ALARM_SOUND_OPTION_KEY = "SILENT_ALARM_SOUND_OPTION";
    static final String SILENT_ALARM_SOUND_URI_KEY = "SILENT_ALARM_SOUND_URI";
    static final String NON_ALARM_SOUND_OPTION_KEY = "NON_ALARM_SOUND_OPTION";
    static final String NON_ALARM_SOUND_URI_KEY = "NON_ALARM_SOUND_URI";
    static final String GEO_FENCE_PASSWORD_KEY = "GEO_FENCE_PASSWORD";
    static final String GEO_FENCE_ENABLED_KEY = "GEO_FENCE_ENABLED";

    /**
     * Every key this adapter writes.
     */
    static final List<String> ALL_KEYS = Collections.unmodifiableList(Arrays.asList(
            INSTALLATION_UID_KEY, TFA_UID_KEY, SEAMLESS_LOGIN_TOKEN_KEY, CUSTOMER_ID_KEY,
            UNIT_DESCRIPTION_KEY, PANEL_TYPE_KEY, CAR_SELECTED_KEY, SELECTED_THERMOSTAT_KEY,
            DASHBOARD_POSITION_KEY, PASSCODE_KEY, PASSCODE_ATTEMPTS_KEY, BIOMETRICS_ENABLED_KEY,
            TIME_ZONE_SETTING_KEY, VIDEO_RESOLUTIONS_KEY, CULTURE_STRING_KEY, FIRST_TIME_TUTORIAL_KEY,
            SCHEDULE_TUTORIAL_KEY, ALARM_SOUND_OPTION_KEY, ALARM_SOUND_URI_KEY,
            SILENT_ALARM_SOUND_OPTION_KEY, SILENT_ALARM_SOUND_URI_KEY, NON_ALARM_SOUND_OPTION_KEY,
            NON_ALARM_SOUND_URI_KEY, GEO_FENCE_PASSWORD_KEY, GEO_FENCE_ENABLED_KEY));

    /**
     * Returned by getCustomerId when no customer id is stored, including after clearCustomerId.
     */
    private static final int NO_CUSTOMER_ID = -1;

    private final SharedPreferences mPrefs;

    public SessionInfoPreferencesAdapter(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    // region restoration

    /**
     * True when none of the session keys is stored, as after a fresh install or lost data.
     */
    boolean holdsNoSessionInfo() {
        // Stops at the first key present, so a single stored value of any type makes the result
        // false.
        for (String key : ALL_KEYS) {
            if (mPrefs.contains(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Copies the given keys that the source holds and this file does not. Values keep their
     * stored type. Returns how many values were copied.
     */
    int restoreFrom(SharedPreferences source, Collection<String> keys) {
        // getAll gives the source's values typed as they were stored, so each one is written back
        // with the matching put method.
        Map<String, ?> sourceValues = source.getAll();
        SharedPreferences.Editor editor = mPrefs.edit();
        int copied = 0;
        for (String key : keys) {
            Object value = sourceValues.get(key);
            // A key missing from the source, or already present here, is skipped, so existing
            // values are never overwritten. For example, with keys PASSCODE and CAR_SELECTED both
            // in the source and PASSCODE already here, only CAR_SELECTED is copied and 1 is
            // returned.
            if (value == null || mPrefs.contains(key)) {
                continue;
            }
            if (value instanceof String) {
                editor.putString(key, (String) value);
            } else if (value instanceof Integer) {
                editor.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else if (value instanceof Float) {
                editor.putFloat(key, (Float) value);
            } else if (value instanceof Long) {
                editor.putLong(key, (Long) value);
            } else {
                // A string set, the remaining type SharedPreferences can store, ends up here.
                // Throwing before commit leaves this file unchanged, because the editor is never
                // committed.
                throw new IllegalStateException("Unexpected stored type for " + key + ": " + value.getClass().getName());
            }
            copied++;
        }
        // commit writes synchronously and reports success, unlike the apply used by the setters.
        // When nothing was copied, the short-circuit skips the write entirely.
        if (copied > 0 && !editor.commit()) {
            throw new IllegalStateException("Session info could not be written");
        }
        return copied;
    }

    // endregion

    private String getString(String key, String defaultValue) {
        return mPrefs.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background. Passing
        // a null value removes the key, so setting a null string acts like its clear method.
        mPrefs.edit().putString(key, value).apply();
    }

    private int getInt(String key, int defaultValue) {
        return mPrefs.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    private boolean getBoolean(String key, boolean defaultValue) {
        return mPrefs.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        mPrefs.edit().putBoolean(key, value).apply();
    }

    private void remove(String key) {
        mPrefs.edit().remove(key).apply();
    }

    private PushRingtoneCategoryEnum getSoundOption(String key, PushRingtoneCategoryEnum defaultOption) {
        // The contains check returns the default without parsing when the key is absent. When the
        // key exists, the default given to getInt is never used.
        return mPrefs.contains(key) ? PushRingtoneCategoryEnum.fromInt(getInt(key, defaultOption.toInt())) : defaultOption;
    }

    private void putSoundOption(String key, PushRingtoneCategoryEnum option) {
        // A null option removes the key, so the getter falls back to its default and
        // hasRegisteredRingtoneSettings stops counting it.
        if (option == null) {
            remove(key);
        } else {
            putInt(key, option.toInt());
        }
    }

    @Override
    public String getInstallationUid() {
        // The uid getters default to "", while the token, URI and geofence-password getters
        // default to null, so callers test each differently.
        return getString(INSTALLATION_UID_KEY, "");
    }

    @Override
    public void setInstallationUid(String installationUid) {
        putString(INSTALLATION_UID_KEY, installationUid);
    }

    @Override
    public String getTfaUid() {
        return getString(TFA_UID_KEY, "");
    }

    @Override
    public void setTfaUid(String tfaUid) {
        putString(TFA_UID_KEY, tfaUid);
    }

    @Override
    public String getSeamlessLoginToken() {
        // Null when no token is stored or after clearSeamlessLoginToken.
        return getString(SEAMLESS_LOGIN_TOKEN_KEY, null);
    }

    @Override
    public void setSeamlessLoginToken(String seamlessLoginToken) {
        putString(SEAMLESS_LOGIN_TOKEN_KEY, seamlessLoginToken);
    }

    @Override
    public void clearSeamlessLoginToken() {
        remove(SEAMLESS_LOGIN_TOKEN_KEY);
    }

    @Override
    public int getCustomerId() {
        return getInt(CUSTOMER_ID_KEY, NO_CUSTOMER_ID);
    }

    @Override
    public void clearCustomerId() {
        remove(CUSTOMER_ID_KEY);
    }

    @Override
    public void clearUnitDescription() {
        remove(UNIT_DESCRIPTION_KEY);
    }

    @Override
    public void clearPanelType() {
        remove(PANEL_TYPE_KEY);
    }

    @Override
    public int getCarSelected() {
        return getInt(CAR_SELECTED_KEY, 0);
    }

    @Override
    public void setCarSelected(int carSelected) {
        putInt(CAR_SELECTED_KEY, carSelected);
    }

    @Override
    public void clearCarSelected() {
        remove(CAR_SELECTED_KEY);
    }

    @Override
    public int getSelectedThermostat() {
        return getInt(SELECTED_THERMOSTAT_KEY, 0);
    }

    @Override
    public void setSelectedThermostat(int selectedThermostat) {
        putInt(SELECTED_THERMOSTAT_KEY, selectedThermostat);
    }

    @Override
    public void clearSelectedThermostat() {
        remove(SELECTED_THERMOSTAT_KEY);
    }

    @Override
    public float getDashboardPosition() {
        // Stored as a float, so it has to be read with getFloat; reading it with getInt would
        // throw ClassCastException.
        return mPrefs.getFloat(DASHBOARD_POSITION_KEY, 0f);
    }

    @Override
    public void setDashboardPosition(float dashboardPosition) {
        mPrefs.edit().putFloat(DASHBOARD_POSITION_KEY, dashboardPosition).apply();
    }

    @Override
    public void clearDashboardPosition() {
        remove(DASHBOARD_POSITION_KEY);
    }

    @Override
    public String getPasscode() throws AlarmException {
        // getString throws ClassCastException when another type is stored under the key. That case
        // becomes an AlarmException, while a missing key gives "".
        try {
            return getString(PASSCODE_KEY, "");
        } catch (ClassCastException e) {
            // Something other than a string is stored under the passcode key.
            throw new AlarmException("Stored passcode is unreadable", e);
        }
    }

    @Override
    public void setPasscode(String passcode) {
        putString(PASSCODE_KEY, passcode);
    }

    @Override
    public void clearPasscode() {
        remove(PASSCODE_KEY);
    }

    @Override
    public int getPasscodeAttempts() {
        // 0 when nothing is stored, so clearPasscodeAttempts has the same effect as setting 0.
        return getInt(PASSCODE_ATTEMPTS_KEY, 0);
    }

    @Override
    public void setPasscodeAttempts(int passcodeAttempts) {
        putInt(PASSCODE_ATTEMPTS_KEY, passcodeAttempts);
    }

    @Override
    public void clearPasscodeAttempts() {
        remove(PASSCODE_ATTEMPTS_KEY);
    }

    @Override
    public boolean getBiometricsEnabled() {
        // False until enabled, and false again after clearBiometricsEnabled.
        return getBoolean(BIOMETRICS_ENABLED_KEY, false);
    }

    @Override
    public void setBiometricsEnabled(boolean biometricsEnabled) {
        putBoolean(BIOMETRICS_ENABLED_KEY, biometricsEnabled);
    }

    @Override
    public void clearBiometricsEnabled() {
        remove(BIOMETRICS_ENABLED_KEY);
    }

    /**
     * 0 (the default) selects the phone's time zone; any other value the system's.
     */
    @Override
    public int getTimeZoneSetting() {
        return getInt(TIME_ZONE_SETTING_KEY, 0);
    }

    @Override
    public void setTimeZoneSetting(int timeZoneSetting) {
        putInt(TIME_ZONE_SETTING_KEY, timeZoneSetting);
    }

    @Override
    public String getVideoResolutions() {
        return getString(VIDEO_RESOLUTIONS_KEY, "");
    }

    @Override
    public void setVideoResolutions(String videoResolutions) {
        putString(VIDEO_RESOLUTIONS_KEY, videoResolutions);
    }

    @Override
    public void setCultureString(String cultureString) {
        putString(CULTURE_STRING_KEY, cultureString);
    }

    @Override
    public boolean isFirstTimeTutorialCompleted() {
        // Only the first-time tutorial flag can be read here; the schedule flag has a setter only.
        return getBoolean(FIRST_TIME_TUTORIAL_KEY, false);
    }

    @Override
    public void setFirstTimeTutorialCompleted(boolean completed) {
        putBoolean(FIRST_TIME_TUTORIAL_KEY, completed);
    }

    @Override
    public void setScheduleTutorialCompleted(boolean completed) {
        putBoolean(SCHEDULE_TUTORIAL_KEY, completed);
    }

    @Override
    public PushRingtoneCategoryEnum getAlarmSoundOption() {
        // Falls back to TYPE_RINGTONE when no alarm sound option is stored.
        return getSoundOption(ALARM_SOUND_OPTION_KEY, PushRingtoneCategoryEnum.TYPE_RINGTONE);
    }

    @Override
    public void setAlarmSoundOption(PushRingtoneCategoryEnum option) {
        putSoundOption(ALARM_SOUND_OPTION_KEY, option);
    }

    @Override
    public String getAlarmSoundUri() {
        // Null until a URI is stored, independent of whether an option is stored.
        return getString(ALARM_SOUND_URI_KEY, null);
    }

    @Override
    public void setAlarmSoundUri(String uri) {
        putString(ALARM_SOUND_URI_KEY, uri);
    }

    /**
     * The silent alarm defaults to the silent category; the other two to the ringtone.
     */
    @Override
    public PushRingtoneCategoryEnum getSilentAlarmSoundOption() {
        return getSoundOption(SILENT_ALARM_SOUND_OPTION_KEY, PushRingtoneCategoryEnum.TYPE_SILENT);
    }

    @Override
    public void setSilentAlarmSoundOption(PushRingtoneCategoryEnum option) {
        putSoundOption(SILENT_ALARM_SOUND_OPTION_KEY, option);
    }

    @Override
    public String getSilentAlarmSoundUri() {
        return getString(SILENT_ALARM_SOUND_URI_KEY, null);
    }

    @Override
    public void setSilentAlarmSoundUri(String uri) {
        putString(SILENT_ALARM_SOUND_URI_KEY, uri);
    }

    @Override
    public PushRingtoneCategoryEnum getNonAlarmSoundOption() {
        return getSoundOption(NON_ALARM_SOUND_OPTION_KEY, PushRingtoneCategoryEnum.TYPE_RINGTONE);
    }

    @Override
    public void setNonAlarmSoundOption(PushRingtoneCategoryEnum option) {
        putSoundOption(NON_ALARM_SOUND_OPTION_KEY, option);
    }

    @Override
    public String getNonAlarmSoundUri() {
        return getString(NON_ALARM_SOUND_URI_KEY, null);
    }

    @Override
    public void setNonAlarmSoundUri(String uri) {
        putString(NON_ALARM_SOUND_URI_KEY, uri);
    }

    @Override
    public boolean hasRegisteredRingtoneSettings() {
        // Only the three option keys count, so a stored sound URI on its own gives false.
        return mPrefs.contains(ALARM_SOUND_OPTION_KEY)
                || mPrefs.contains(SILENT_ALARM_SOUND_OPTION_KEY)
                || mPrefs.contains(NON_ALARM_SOUND_OPTION_KEY);
    }

    // region GeoServicesAdapter

    @Override
    public String getGeoFencePassword() {
        // Kept in the same file as the session values and listed in ALL_KEYS, so restoreFrom and
        // holdsNoSessionInfo cover it too.
        return getString(GEO_FENCE_PASSWORD_KEY, null);
    }

    @Override
    public void setGeoFencePassword(String geoFencePassword) {
        putString(GEO_FENCE_PASSWORD_KEY, geoFencePassword);
    }

    @Override
    public void clearGeoFencePassword() {
        remove(GEO_FENCE_PASSWORD_KEY);
    }

    @Override
    public boolean getGeoFenceIsEnabled() {
        // False when never set.
        return getBoolean(GEO_FENCE_ENABLED_KEY, false);
    }

    @Override
    public void setGeoFenceIsEnabled(boolean geoFenceIsEnabled) {
        putBoolean(GEO_FENCE_ENABLED_KEY, geoFenceIsEnabled);
    }

    // endregion
}
