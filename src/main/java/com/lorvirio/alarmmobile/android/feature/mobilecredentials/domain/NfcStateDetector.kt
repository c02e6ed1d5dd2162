package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.NfcState

/**
 * Tells whether the phone can present the credential over NFC.
 */
interface NfcStateDetector {
    fun detect(): NfcState
}
