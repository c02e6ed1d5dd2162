package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialUserInfo

/**
 * Where the credential holder's details (name, position, initials) are kept.
 */
interface CredentialUserInfoDataSource {
    /**
     * Null when nothing is stored.
     */
    fun read(): CredentialUserInfo?

    fun save(value: CredentialUserInfo)
}
