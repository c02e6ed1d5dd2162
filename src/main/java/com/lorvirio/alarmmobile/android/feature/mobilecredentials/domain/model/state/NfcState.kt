/*
 * The three results of an NFC check: missing, off, or usable.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state

enum class NfcState {
    NFC_NOT_SUPPORTED,
    NFC_NOT_ENABLED,
    NFC_AVAILABLE
}
