package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model

/**
 * Identifies a credential by a single global device id string.
 */
internal data class CredentialInfo(
    val globalDeviceId: String
)
