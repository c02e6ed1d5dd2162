package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialInfo

/**
 * Where the mobile credential is kept.
 */
interface CredentialInfoDataSource {
    /**
     * Null when no credential is stored.
     */
    fun read(): CredentialInfo?

    fun save(value: CredentialInfo)
}
