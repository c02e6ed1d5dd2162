/*
 * Stores caller ID phone mappings as one JSON string in a private SharedPreferences file, and
 * keeps an in-memory list that later reads reuse. Saving writes both the JSON and that list.
 * Reading parses the stored JSON only while the list is empty. getPhoneList builds on the read
 * path. A saved contact URI string sits in the same file under its own key.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid.database

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.util.GsonUtils
import com.lorvirio.alarmmobile.android.util.GsonWrapper
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter
import com.google.gson.JsonParser

class CallerIDSharedPreferences(context: Context) : BasePreferencesAdapter(context.getSharedPreferences(CALLER_ID_PHONE_MAPPINGS_KEY, Context.MODE_PRIVATE)), CallerIDSharedPrefsProvider {

    /**
     * Cache of the mappings. An empty list means "not loaded", so a stored empty array is parsed
     * again on every read.
     */
    private var callerIDPhoneMappingsList = ArrayList<CallerIDPhoneMapping>()

    /**
     * A null argument changes neither the preferences nor the cache. An empty list is stored as an
     * empty JSON array and empties the cache.
     */
    fun saveCallerIDPhoneMappings(callerIDPhoneMappings: List<CallerIDPhoneMapping>?) {
        if (callerIDPhoneMappings != null) {
            putString(CALLER_ID_PHONE_MAPPINGS, GsonWrapper.gson.toJson(callerIDPhoneMappings))
            // Copies the list, so later changes to the caller's list do not reach the cache.
            callerIDPhoneMappingsList = ArrayList(callerIDPhoneMappings)
        }
    }

    /**
     * Returns the cache object itself, not a copy, so a caller that changes it also changes what
     * later reads return. When nothing was saved, the empty-string default is what gets
     * deserialized.
     */
    override fun getCallerIDMappings(): ArrayList<CallerIDPhoneMapping> {
        if (callerIDPhoneMappingsList.isEmpty()) {
            val retrievedMappings = getString(CALLER_ID_PHONE_MAPPINGS, "")
            callerIDPhoneMappingsList = GsonUtils.deserializeJsonArray<CallerIDPhoneMapping>(GsonWrapper.gson, JsonParser(), retrievedMappings, CallerIDPhoneMapping::class.java)
        }
        return callerIDPhoneMappingsList
    }

    fun getPhoneList(): List<String> {
        val callerIDPhoneMappings = getCallerIDMappings()

        // Every branch yields the phone numbers in mapping order. For example, two mappings give a
        // two-element list. The branches index the cache field, which is the same list just
        // returned.
        return when (callerIDPhoneMappings.size) {
            0 -> ArrayList()
            1 -> mutableListOf(callerIDPhoneMappingsList[0].phoneNumber)
            else -> ArrayList<String>().apply {
                callerIDPhoneMappingsList.map {
                    add(it.phoneNumber)
                }
            }
        }
    }

    override fun storeSavedContactUri(uriString: String) {
        putString(SAVED_CONTACT_URI, uriString)
    }

    override fun getSavedContactUri(): String {
        return getString(SAVED_CONTACT_URI, "")
    }

    companion object {
        private const val CALLER_ID_PHONE_MAPPINGS = "CALLER_ID_PHONE_MAPPINGS"
        private const val CALLER_ID_PHONE_MAPPINGS_KEY = "CALLER_ID_PHONE_MAPPINGS_KEY"
        private const val SAVED_CONTACT_URI = "SAVED_CONTACT_URI"
    }
}
