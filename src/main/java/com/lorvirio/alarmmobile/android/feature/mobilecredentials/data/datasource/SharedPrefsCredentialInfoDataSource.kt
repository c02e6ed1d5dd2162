/*
 * Keeps a CredentialInfo as a single string preference under global_device_id, rebuilding it on
 * read and overwriting it on save.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialInfo
import com.lorvirio.alarmmobile.core.database.BasePreferencesAdapter

class SharedPrefsCredentialInfoDataSource(
    private val preferencesAdapter: BasePreferencesAdapter,
) : CredentialInfoDataSource {

    override fun read(): CredentialInfo? {
        val globalDeviceId = preferencesAdapter.getString(
            "global_device_id",
            null,
        )

        // When getString yields null, read returns null, which CredentialsStateManager reports as
        // CREDENTIALS_NOT_FOUND via the repository.
        return globalDeviceId?.let { CredentialInfo(globalDeviceId = it) }
    }

    override fun save(value: CredentialInfo) {
        preferencesAdapter.putString(
            "global_device_id",
            value.globalDeviceId,
        )
    }

    companion object;
}
