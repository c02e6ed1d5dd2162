package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain

import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.BluetoothState

/**
 * Tells whether the phone can present the credential over Bluetooth.
 */
interface BtStateDetector {
    fun detect(): BluetoothState
}
