/*
 * Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (firebase-crashlytics), which
 * no registry serves in a version tried. Nothing is sent anywhere: keys and the user id are kept
 * in memory, and log lines and exceptions go to the device log under the tag "Crashlytics".
 */
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics
{
    private static final String TAG = "Crashlytics";
    private static FirebaseCrashlytics sInstance;

    private final Map<String, String> mCustomKeys = Collections.synchronizedMap(new LinkedHashMap<>());
    private volatile String mUserId;

    public static synchronized FirebaseCrashlytics getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FirebaseCrashlytics();
        }

        return sInstance;
    }

    private FirebaseCrashlytics()
    {
    }

    public void setCustomKey(String key, String value)
    {
        mCustomKeys.put(key, value);
    }

    public void setCustomKey(String key, int value)
    {
        mCustomKeys.put(key, Integer.toString(value));
    }

    public void setCustomKey(String key, long value)
    {
        mCustomKeys.put(key, Long.toString(value));
    }

    public void setCustomKey(String key, boolean value)
    {
        mCustomKeys.put(key, Boolean.toString(value));
    }

    public void setCustomKey(String key, float value)
    {
        mCustomKeys.put(key, Float.toString(value));
    }

    public void setCustomKey(String key, double value)
    {
        mCustomKeys.put(key, Double.toString(value));
    }

    public void setUserId(String identifier)
    {
        mUserId = identifier;
    }

    public void log(String message)
    {
        Log.i(TAG, String.valueOf(message));
    }

    public void recordException(Throwable throwable)
    {
        Log.w(TAG, "Non-fatal exception", throwable);
    }

    /**
     * The keys set so far (a copy).
     */
    public Map<String, String> getCustomKeys()
    {
        synchronized (mCustomKeys)
        {
            return new LinkedHashMap<>(mCustomKeys);
        }
    }

    public String getUserId()
    {
        return mUserId;
    }
}
