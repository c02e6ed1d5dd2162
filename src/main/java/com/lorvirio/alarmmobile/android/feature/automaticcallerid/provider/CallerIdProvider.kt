/*
 * Answers contact-directory and phone-lookup queries from the stored caller ID mappings as a
 * read-only ContentProvider. A directories query returns one row describing this app as a
 * directory. A phone_lookup/<number> query returns the caller ID of the first stored mapping whose
 * number matches. Each query reads the mappings through CallerIDSharedPreferences, which onCreate
 * must create first. Insert, update and delete always throw.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid.provider

import android.content.ContentProvider
import android.content.ContentResolver
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract.Directory
import android.provider.ContactsContract.PhoneLookup
import android.telephony.PhoneNumberUtils

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.android.feature.automaticcallerid.database.CallerIDSharedPreferences
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.sectoralarm.sectoradc.R

class CallerIdProvider : ContentProvider() {

    /**
     * Assigned only in onCreate when a context exists, and query relies on it being set.
     */
    private lateinit var callerIDSharedPrefs: CallerIDSharedPreferences
    private var phoneCallerPairs = ArrayList<CallerIDPhoneMapping>()
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        // Copies the context property into a local so the null check smart-casts it.
        val context = context

        if (context != null) {
            callerIDSharedPrefs = CallerIDSharedPreferences(context)

            uriMatcher.addURI(AUTHORITY, "directories", DIRECTORIES)
            // The * matches exactly one path segment, the number being looked up.
            uriMatcher.addURI(AUTHORITY, "phone_lookup/*", PHONE_LOOKUP_MATCH_ID)
        }
        return true
    }

    override fun query(uri: Uri, projection: Array<out String>?,
                       selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {

        // Returns the preferences cache, which is read from storage only while that cache is
        // empty.
        phoneCallerPairs = callerIDSharedPrefs.getCallerIDMappings()

        when (uriMatcher.match(uri)) {
            DIRECTORIES -> {
                // Without a context no row can be built, so the query returns null.
                val accountName = context?.getString(R.string.app_name) ?: return null
                val accountType = accountName

                // Columns follow the caller's projection, and a null projection gives a cursor
                // with no columns and no row.
                val cursor = MatrixCursor(projection ?: emptyArray())
                // Each requested column gets its value, and unknown columns get null. For example,
                // a projection of [DISPLAY_NAME, EXPORT_SUPPORT] gives the row [app name, 1].
                val projectedValue = projection?.map { column ->
                    when (column) {
                        Directory.ACCOUNT_NAME -> accountName
                        Directory.ACCOUNT_TYPE -> accountType
                        Directory.DISPLAY_NAME -> accountName
                        Directory.TYPE_RESOURCE_ID -> R.string.app_name
                        Directory.SHORTCUT_SUPPORT -> 0
                        Directory.EXPORT_SUPPORT -> 1
                        else -> null
                    }
                }

                if (projectedValue != null) {
                    cursor.addRow(projectedValue)
                }
                return cursor
            }
            PHONE_LOOKUP_MATCH_ID -> {
                // Segment 0 is "phone_lookup", so for .../phone_lookup/12345 this is "12345".
                val phoneNumber = uri.pathSegments[1]
                val cursor = MatrixCursor(projection ?: emptyArray())

                // PhoneNumberUtils.compare lets differently formatted forms of a number match.
                // When mappings share a number, the first in stored order wins.
                val phoneCallerPair = phoneCallerPairs.firstOrNull {
                    PhoneNumberUtils.compare(it.phoneNumber, phoneNumber)
                }
                BaseLogger.d("CallerIdProvider Phone querying $phoneNumber -- $phoneCallerPair")

                val projectedValue = projection?.map {
                    phoneCallerLookup(it, phoneCallerPair?.callerID)
                }

                // With no match the cursor keeps its columns but has no rows, so an empty result
                // is returned, not null.
                if (phoneCallerPair != null && projectedValue != null) {
                    cursor.addRow(projectedValue)
                }

                return cursor
            }
            else -> return null
        }
    }

    /**
     * An unmatched URI throws IllegalArgumentException here, whereas query returns null for it.
     */
    override fun getType(uri: Uri): String {
        return when (uriMatcher.match(uri)) {
            DIRECTORIES -> {
                DIRS_MIME_TYPE
            }
            PHONE_LOOKUP_MATCH_ID -> {
                PHONE_LOOKUP_MATCH_ID_MIME_TYPE
            }
            else -> throw IllegalArgumentException("Unknown URI " + uri)
        }
    }

    /**
     * Maps one requested column to its value. _ID is always -1, and DISPLAY_NAME carries the
     * caller ID, which is null when no mapping matched.
     */
    private fun phoneCallerLookup(projection: String, callerId: String?): Any? {
        return when (projection) {
            PhoneLookup._ID -> -1
            PhoneLookup.DISPLAY_NAME -> callerId
            PhoneLookup.LABEL -> context?.getString(R.string.app_name)
            PhoneLookup.DISPLAY_NAME_SOURCE -> context?.getString(R.string.app_name)
            else -> null
        }
    }

    /**
     * The provider is read-only, so this and the other write methods throw
     * UnsupportedOperationException.
     */
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        throw UnsupportedOperationException()
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException()
    }

    /**
     * The match codes 1 and 2 only need to be distinct. The MIME types prefix the shared vendor
     * string with ContentResolver's dir or item base type, for example
     * vnd.android.cursor.dir/....directories.
     */
    companion object Contract {

        private const val AUTHORITY = "com.sectoralarm.sectoradc.CallerIdProvider"

        private const val MIME_TYPE = "vnd.com.sectoralarm.sectoradc.automaticcallerid.provider"

        private const val DIRECTORIES = 1
        private const val DIRS_MIME_TYPE = "${ContentResolver.CURSOR_DIR_BASE_TYPE}/$MIME_TYPE.directories"

        private const val PHONE_LOOKUP_MATCH_ID = 2
        private const val PHONE_LOOKUP_MATCH_ID_MIME_TYPE = "${ContentResolver.CURSOR_ITEM_BASE_TYPE}/$MIME_TYPE.phone-lookup"
    }
}
