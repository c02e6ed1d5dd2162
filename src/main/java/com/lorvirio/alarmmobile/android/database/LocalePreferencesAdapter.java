/*
 * Saves the user's preferred locale as separate language and country strings in a private
 * preferences file.
 */
package com.lorvirio.alarmmobile.android.database;

import android.content.Context;

import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter;

public class LocalePreferencesAdapter extends BasePreferencesAdapter {

    private static final String PREF_NAME =  "LOCALE_PREFERENCE_KEY";
    private final static String LOCALE_LANGUAGE_KEY = "LOCALE_LANGUAGE";
    private final static String LOCALE_COUNTRY_KEY = "LOCALE_COUNTRY";

    public LocalePreferencesAdapter(Context context) {
        super(context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE));
    }

    /**
     * Writes both values through the base adapter's two-argument putString; nothing in this class
     * reads them back.
     */
    public void savePreferredLocale(String language, String country) {
        putString(LOCALE_LANGUAGE_KEY, language);
        putString(LOCALE_COUNTRY_KEY, country);
    }

}
