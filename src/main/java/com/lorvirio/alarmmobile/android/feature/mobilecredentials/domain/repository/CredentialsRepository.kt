/*
 * Read access to the stored credential and to its user's profile.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialInfo
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialUserInfo

interface CredentialsRepository {
    /**
     * Null means nothing is stored.
     */
    fun getCredential(): CredentialInfo?
    fun getUserInfo(): CredentialUserInfo?
}
