/*
 * Stores a CredentialUserInfo as four separate string preferences, one per field, and rebuilds it
 * on read. Read returns an object only when all four keys hold a value, so partial data reads as
 * null. Save writes the four keys one call at a time, in the same order read fetches them.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialUserInfo
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter

class SharedPrefsCredentialUserInfoDataSource(
    private val preferencesAdapter: BasePreferencesAdapter,
) : CredentialUserInfoDataSource {
    override fun read(): CredentialUserInfo? {
        val firstName = preferencesAdapter.getString(
            "firstName",
            null,
        )
        val lastName = preferencesAdapter.getString(
            "lastName",
            null,
        )
        val position = preferencesAdapter.getString(
            "position",
            null,
        )
        val email = preferencesAdapter.getString(
            "email",
            null,
        )
        // A single missing field, such as an email never saved, makes the whole record null rather
        // than a partly filled object.
        return if (
            firstName != null &&
            lastName != null &&
            position != null &&
            email != null
        ) {
            CredentialUserInfo(
                firstName = firstName,
                lastName = lastName,
                position = position,
                email = email
            )
        } else {
            null
        }
    }

    override fun save(value: CredentialUserInfo) {
        preferencesAdapter.putString(
            "firstName",
            value.firstName,
        )
        preferencesAdapter.putString(
            "lastName",
            value.lastName,
        )
        preferencesAdapter.putString(
            "position",
            value.position,
        )
        preferencesAdapter.putString(
            "email",
            value.email,
        )
    }

    companion object
}
