/*
 * Reports whether credentials should be presented over NFC.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository

interface CredentialsSettingsRepository {
    fun useNfc(): Boolean
}
