/*
 * Holds the global device id identifying a stored mobile credential.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model

data class CredentialInfo(
    val globalDeviceId: String
)
