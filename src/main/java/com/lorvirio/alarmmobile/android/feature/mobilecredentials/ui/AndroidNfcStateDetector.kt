/*
 * Classifies NFC readiness: host card emulation support and the default adapter decide whether NFC
 * is supported, and the adapter's switch decides whether it is enabled.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui

import android.content.Context
import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.NfcStateDetector
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.NfcState

internal class AndroidNfcStateDetector(context: Context) : NfcStateDetector {
    /**
     * Read once at construction; only the adapter's enabled flag is read on every detect call.
     */
    private val supportsNfcCardEmulation: Boolean =
        context.applicationContext.packageManager.hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION)

    private val nfcAdapter: NfcAdapter? = NfcAdapter.getDefaultAdapter(context.applicationContext)

    override fun detect(): NfcState {
        if (!supportsNfcCardEmulation) {
            return NfcState.NFC_NOT_SUPPORTED
        }

        // A device without a default adapter counts as unsupported even when the feature flag is
        // present.
        return if (nfcAdapter == null) NfcState.NFC_NOT_SUPPORTED
        else {
            if (nfcAdapter.isEnabled) NfcState.NFC_AVAILABLE
            else NfcState.NFC_NOT_ENABLED
        }
    }
}
