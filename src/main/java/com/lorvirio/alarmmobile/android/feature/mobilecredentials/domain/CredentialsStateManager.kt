/*
 * Derives one CredentialsAppState from the stored credential, an NFC setting and three hardware
 * detectors. A stored credential is required first; then the setting and every detector are read,
 * and a priority-ordered list of condition sets is scanned. The first set whose conditions all
 * hold gives the state, with APPLICATION_STARTED when none do.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.BluetoothState
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.CredentialsAppState
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.LocationState
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.NfcState
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository.CredentialsRepository
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.repository.CredentialsSettingsRepository

class CredentialsStateManager(
    private val settingRepo: CredentialsSettingsRepository,
    private val credentialsRepo: CredentialsRepository,
    private val nfcStateDetector: NfcStateDetector,
    private val btStateDetector: BtStateDetector,
    private val locationStateDetector: LocationStateDetector,
) {

    /**
     * Keys are lists compared by content, so entries with equal lists merge; an all-true list can
     * belong to only one entry because the conditions exclude each other, so merging never changes
     * the result.
     */
    fun getCurrentState(): CredentialsAppState {
        // Without a stored credential no detector runs and the state is CREDENTIALS_NOT_FOUND.
        credentialsRepo.getCredential()
            ?: return CredentialsAppState.CREDENTIALS_NOT_FOUND

        // Example: flag off, Bluetooth available, location permission denied fails the
        // unsupported, both NFC and the granted entries, yielding
        // ACTION_REQUIRED_LOCATION_PERMISSION_NOT_GRANTED. Flag on with NFC unsupported but
        // Bluetooth supported matches nothing, so APPLICATION_STARTED.
        val isNfcEnable = settingRepo.useNfc()
        // All three detectors run on every call past the credential check, even when an earlier
        // entry decides the state.
        val nfcState = nfcStateDetector.detect()
        val btState = btStateDetector.detect()
        val locationState = locationStateDetector.detect()

        // The first entry whose conditions all hold decides the state, in insertion order.
        return linkedMapOf<List<Boolean>, CredentialsAppState>(
            (listOf(
                nfcState == NfcState.NFC_NOT_SUPPORTED,
                btState == BluetoothState.BT_NOT_SUPPORTED,
            )) to CredentialsAppState.APPLICATION_NOT_SUPPORTED,
            (listOf(
                isNfcEnable,
                nfcState == NfcState.NFC_AVAILABLE,
            )) to CredentialsAppState.APPLICATION_ACTIVE_USING_NFC,
            (listOf(
                isNfcEnable,
                nfcState == NfcState.NFC_NOT_ENABLED,
            )) to CredentialsAppState.ACTION_REQUIRED_NFC_DISABLED,
            (listOf(
                !isNfcEnable,
                btState == BluetoothState.BT_AVAILABLE,
                locationState == LocationState.LOCATION_PERMISSION_GRANTED,
            )) to CredentialsAppState.APPLICATION_ACTIVE_USING_BT,
            (listOf(
                !isNfcEnable,
                btState == BluetoothState.BT_AVAILABLE,
                locationState == LocationState.LOCATION_PERMISSION_DENIED,
            )) to CredentialsAppState.ACTION_REQUIRED_LOCATION_PERMISSION_NOT_GRANTED,
            (listOf(
                !isNfcEnable,
                btState == BluetoothState.BT_AVAILABLE,
                locationState == LocationState.LOCATION_NOT_ENABLED,
            )) to CredentialsAppState.ACTION_REQUIRED_LOCATION_DISABLED,
            (listOf(
                !isNfcEnable,
                btState == BluetoothState.BT_NOT_ENABLED
            )) to CredentialsAppState.ACTION_REQUIRED_BT_DISABLED,
        ).firstNotNullOfOrNull { (condition, state) ->
            if (condition.all { it }) state else null
        } ?: CredentialsAppState.APPLICATION_STARTED
    }
}
