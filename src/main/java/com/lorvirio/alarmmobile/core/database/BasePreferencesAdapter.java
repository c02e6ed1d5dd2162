package com.lorvirio.alarmmobile.core.database;

import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * Typed reads and writes on one SharedPreferences file. A write is seen by reads at once; it
 * reaches the disk in the background, or before the call returns when it is synchronous.
 */
public class BasePreferencesAdapter
{
    private final SharedPreferences mSharedPreferences;

    public BasePreferencesAdapter(SharedPreferences sharedPreferences)
    {
        mSharedPreferences = sharedPreferences;
    }

    protected SharedPreferences getSharedPreferences()
    {
        return mSharedPreferences;
    }

    public String getString(String key, String defaultValue)
    {
        return mSharedPreferences.getString(key, defaultValue);
    }

    public void putString(String key, String value)
    {
        putString(key, value, false);
    }

    /**
     * With synchronous true the value is written to disk before this returns.
     */
    public void putString(String key, String value, boolean synchronous)
    {
        save(mSharedPreferences.edit().putString(key, value), synchronous);
    }

    public int getInt(String key, int defaultValue)
    {
        return mSharedPreferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value)
    {
        putInt(key, value, false);
    }

    /**
     * With synchronous true the value is written to disk before this returns.
     */
    public void putInt(String key, int value, boolean synchronous)
    {
        save(mSharedPreferences.edit().putInt(key, value), synchronous);
    }

    public long getLong(String key, long defaultValue)
    {
        return mSharedPreferences.getLong(key, defaultValue);
    }

    public void putLong(String key, long value)
    {
        mSharedPreferences.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue)
    {
        return mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value)
    {
        putBoolean(key, value, false);
    }

    /**
     * With synchronous true the value is written to disk before this returns.
     */
    public void putBoolean(String key, boolean value, boolean synchronous)
    {
        save(mSharedPreferences.edit().putBoolean(key, value), synchronous);
    }

    /**
     * Returns a copy, so the caller may change it and store it back with putStringSet.
     */
    public Set<String> getStringSet(String key, Set<String> defaultValue)
    {
        Set<String> stored = mSharedPreferences.getStringSet(key, null);

        return stored == null ? defaultValue : new HashSet<>(stored);
    }

    public void putStringSet(String key, Set<String> value)
    {
        mSharedPreferences.edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    /**
     * The keys stored in this file at the time of the call.
     */
    public Set<String> getKeySet()
    {
        return new HashSet<>(mSharedPreferences.getAll().keySet());
    }

    public boolean contains(String key)
    {
        return mSharedPreferences.contains(key);
    }

    public void remove(String key)
    {
        mSharedPreferences.edit().remove(key).apply();
    }

    public void clear()
    {
        mSharedPreferences.edit().clear().apply();
    }

    private static void save(SharedPreferences.Editor editor, boolean synchronous)
    {
        if (synchronous)
        {
            editor.commit();
        }
        else
        {
            editor.apply();
        }
    }
}
