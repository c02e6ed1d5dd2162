/*
 * Stores TV settings in the default SharedPreferences and keeps an in-memory cache of each value
 * once it has been read. Seamless login tokens are kept per username in one string of the form
 * user:token;user:token, and locked frames per customer in a key named with the customer id. Reads
 * load lazily; writes update the cache and then call apply on one shared editor. All public
 * methods are synchronized on the instance, so cache and editor are changed by one thread at a
 * time.
 */
package com.lorvirio.alarmmobile.android.tv.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.SparseArray;

import androidx.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Map;

/**
 * A preferenced settings storage mechanism that reads and writes from device's preferences settings.
 */
public class TvPreferencesHelper {

    private static final String SEAMLESS_LOGIN_TOKEN_DICTIONARY = "SEAMLESS_LOGIN_TOKEN_DICTIONARY";
    private static final String SEAMLESS_LOGIN_TOKEN = "SEAMLESS_LOGIN_TOKEN";
    /**
     * The customer id is appended, so customer 42 uses the key LOCKED_FRAMES_DICTIONARY_42.
     */
    private static final String LOCKED_FRAMES_DICTIONARY = "LOCKED_FRAMES_DICTIONARY_";
    private static final String CAMERA_SWITCH_DELAY = "CAMERA_SWITCH_DELAY";
    private static final String HAS_SEEN_DPAD_CENTER_LONG_PRESS_DIALOG = "HAS_SEEN_DPAD_CENTER_LONG_PRESS_DIALOG";

    private SharedPreferences mPrefs;
    /**
     * One editor is reused for every write; each apply commits all puts made since the last one.
     */
    private SharedPreferences.Editor mEdit;

    private String mSeamlessLoginToken;
    private HashMap<String, String> mSeamlessLoginTokenDictionary;

    /**
     * Outer keys are customer ids; each inner map is loaded the first time that customer is
     * requested.
     */
    private SparseArray<SparseArray<String>> mLockedFramesDictionary = new SparseArray<>();

    /**
     * 0 means not loaded yet, so the first getCameraSwitchDelay reads from storage.
     */
    private int mCameraSwitchDelay;

    public TvPreferencesHelper(Context context) {
        mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        mEdit = mPrefs.edit();
    }

    private synchronized String getSeamlessLoginToken() {
        // While no token is stored, the cache stays null and storage is read again on every call.
        if (mSeamlessLoginToken == null) {
            mSeamlessLoginToken = mPrefs.getString(SEAMLESS_LOGIN_TOKEN, null);
        }
        return mSeamlessLoginToken;
    }

    private synchronized void setSeamlessLoginToken(String mSeamlessLoginToken) {
        this.mSeamlessLoginToken = mSeamlessLoginToken;
        mEdit.putString(SEAMLESS_LOGIN_TOKEN, this.mSeamlessLoginToken);
        mEdit.apply();
    }

    /**
     * The dictionary loads only on the first call; every call looks up the given username and
     * caches its token as the single token.
     */
    public synchronized String getSeamlessLoginToken(String username) {
        if (mSeamlessLoginTokenDictionary == null) {
            mSeamlessLoginTokenDictionary = inflateSeamlessLoginTokenDictionary(mPrefs.getString(SEAMLESS_LOGIN_TOKEN_DICTIONARY, ""));
        }
        String token = mSeamlessLoginTokenDictionary.get(username);
        // Writes only when the token differs from the cached single token; an unknown username
        // returns null and leaves the stored single token unchanged.
        if (token != null && !token.equals(getSeamlessLoginToken())) {
            setSeamlessLoginToken(token);
        }
        return token;
    }

    public synchronized void clearSeamlessLoginToken(String username) {
        if (mSeamlessLoginTokenDictionary == null) {
            mSeamlessLoginTokenDictionary = inflateSeamlessLoginTokenDictionary(mPrefs.getString(SEAMLESS_LOGIN_TOKEN_DICTIONARY, ""));
        }
        mSeamlessLoginTokenDictionary.remove(username);
        // Clears the single token even if it belonged to a different username.
        mSeamlessLoginToken = null;
        mEdit.putString(SEAMLESS_LOGIN_TOKEN_DICTIONARY, flattenSeamlessLoginTokenDictionary(mSeamlessLoginTokenDictionary));
        // Putting null removes this key from SharedPreferences.
        mEdit.putString(SEAMLESS_LOGIN_TOKEN, mSeamlessLoginToken);
        mEdit.apply();
    }

    public synchronized SparseArray<String> getLockedFrames(int customerId) {
        // A customer with nothing stored gets an empty array that is cached, so storage is read
        // once per customer. The cached instance is returned, and changes made through it are
        // saved only when setLockedFrames is called.
        if (mLockedFramesDictionary.get(customerId) == null) {
            mLockedFramesDictionary.put(customerId, inflateLockedFrameDictionary(mPrefs.getString(LOCKED_FRAMES_DICTIONARY + customerId, "")));
        }
        return mLockedFramesDictionary.get(customerId);
    }

    public synchronized void setLockedFrames(int customerId, SparseArray<String> lockedFrames) {
        // Caches the caller's array itself, so later changes to it also change the cached copy.
        mLockedFramesDictionary.put(customerId, lockedFrames);
        mEdit.putString(LOCKED_FRAMES_DICTIONARY + customerId, flattenLockedFrameDictionary(lockedFrames));
        mEdit.apply();
    }

    public synchronized int getCameraSwitchDelay() {
        if (mCameraSwitchDelay == 0) {
            // When no value is stored, the default is 20000. If 0 is stored, the cache stays 0 and
            // storage is read on every call.
            mCameraSwitchDelay = mPrefs.getInt(CAMERA_SWITCH_DELAY, 20000);
        }
        return mCameraSwitchDelay;
    }

    public synchronized void setCameraSwitchDelay(int cameraSwitchDelay) {
        this.mCameraSwitchDelay = cameraSwitchDelay;
        mEdit.putInt(CAMERA_SWITCH_DELAY, mCameraSwitchDelay);
        mEdit.apply();
    }

    public synchronized void setHasSeenLongPressDpadCenterForMenuDialog() {
        mEdit.putBoolean(HAS_SEEN_DPAD_CENTER_LONG_PRESS_DIALOG, true);
        mEdit.apply();
    }

    public synchronized boolean getHasSeenLongPressDpadCenterForMenuDialog() {
        // Not cached; each call reads storage.
        return mPrefs.getBoolean(HAS_SEEN_DPAD_CENTER_LONG_PRESS_DIALOG, false);
    }

    private HashMap<String, String> inflateSeamlessLoginTokenDictionary(String input) {
        HashMap<String, String> result = new HashMap<>();
        if (input != null && input.length() > 0) {
            // Example: "u1:t1;u2:t2" gives {u1=t1, u2=t2}. An empty or null input gives an empty
            // map.
            String[] tokens = input.split(";");
            for (String token : tokens) {
                String[] keyValue = token.split(":");
                result.put(keyValue[0], keyValue[1]);
            }
        }
        return result;
    }

    private String flattenSeamlessLoginTokenDictionary(HashMap<String, String> input) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // HashMap iteration order is unspecified, so entry order in the stored string can differ
        // between saves.
        for (Map.Entry<String, String> entry : input.entrySet()) {
            if (first) {
                first = false;
            } else {
                result.append(";");
            }
            // Removes ':' and ';' from usernames so the split in the inflate step finds the same
            // entries; the username "a:b" is stored as "ab".
            result.append(entry.getKey().replaceAll("[:;]", ""));
            result.append(":");
            result.append(entry.getValue());
        }
        return result.toString();
    }

    private SparseArray<String> inflateLockedFrameDictionary(String input) {
        SparseArray<String> result = new SparseArray<>();
        if (input != null && input.length() > 0) {
            String[] tokens = input.split(";");
            for (String token : tokens) {
                String[] keyValue = token.split(":");
                // Keys must be decimal integers, or Integer.parseInt throws NumberFormatException.
                result.put(Integer.parseInt(keyValue[0]), keyValue[1]);
            }
        }
        return result;
    }

    private String flattenLockedFrameDictionary(SparseArray<String> input) {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        // SparseArray orders keys ascending, so {7=x, 3=y} is saved as "3:y;7:x".
        for (int i = 0; i < input.size(); i++) {
            if (first) {
                first = false;
            } else {
                result.append(";");
            }
            result.append(input.keyAt(i));
            result.append(":");
            result.append(input.valueAt(i));
        }
        return result.toString();
    }
}
