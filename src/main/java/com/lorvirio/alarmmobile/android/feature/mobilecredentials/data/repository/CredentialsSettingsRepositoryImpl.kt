/*
 * Answers whether mobile credentials should use NFC by reading the MOBILE_CREDENTIAL_USE_NFC debug
 * feature flag on each call, with no state of its own.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.data.repository

import com.lorvirio.alarmmobile.android.debug.DebugFeature
import com.lorvirio.alarmmobile.android.debug.DebugFeatureFlags
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository.CredentialsSettingsRepository

object CredentialsSettingsRepositoryImpl : CredentialsSettingsRepository {

    override fun useNfc(): Boolean {
        return DebugFeatureFlags.isFeatureEnabled(DebugFeature.MOBILE_CREDENTIAL_USE_NFC)
    }
}
