package com.lorvirio.alarmmobile.android.feature.automaticcallerid.database;

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping;

import java.util.ArrayList;

/**
 * Stored caller ID data: the phone number mappings, and the URI of the contact saved for them.
 */
public interface CallerIDSharedPrefsProvider {

    ArrayList<CallerIDPhoneMapping> getCallerIDMappings();

    String getSavedContactUri();

    void storeSavedContactUri(String uriString);
}
