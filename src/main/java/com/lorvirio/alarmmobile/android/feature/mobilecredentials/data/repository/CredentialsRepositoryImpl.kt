/*
 * Fronts three data sources behind CredentialsRepository, passing each get and save straight
 * through with no caching or conversion. Reads come from the credential and user-info sources;
 * saves go to all three. The save methods are not overrides, so code holding only the
 * CredentialsRepository type cannot call them and needs this concrete class.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.repository

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.CredentialInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.CredentialUserInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.datasource.ReaderCommunicationInfoDataSource
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialInfo
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.CredentialUserInfo
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.ReaderCommunicationInfo
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository.CredentialsRepository

class CredentialsRepositoryImpl(
    private val credentialDataSource: CredentialInfoDataSource,
    private val userInfoDataSource: CredentialUserInfoDataSource,
    private val readerInfoDataSource: ReaderCommunicationInfoDataSource,
) : CredentialsRepository {

    /**
     * Null means no credential is stored; CredentialsStateManager stops there and reports
     * CREDENTIALS_NOT_FOUND.
     */
    override fun getCredential(): CredentialInfo? {
        return credentialDataSource.read()
    }

    fun saveCredential(credentialInfo: CredentialInfo) {
        credentialDataSource.save(credentialInfo)
    }

    override fun getUserInfo(): CredentialUserInfo? {
        return userInfoDataSource.read()
    }

    fun saveCredentialUserInfo(credentialUserInfo: CredentialUserInfo) {
        userInfoDataSource.save(credentialUserInfo)
    }

    /**
     * Communication info is write-only here, since the repository has no getter for it.
     */
    fun saveCommunicationInfo(readerCommunicationInfo: ReaderCommunicationInfo) {
        readerInfoDataSource.save(readerCommunicationInfo)
    }
}
