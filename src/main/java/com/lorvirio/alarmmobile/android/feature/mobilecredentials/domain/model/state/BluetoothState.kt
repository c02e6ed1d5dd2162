/*
 * The three results of a Bluetooth check: missing, off, or usable.
 */
package com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state

enum class BluetoothState {
    BT_NOT_SUPPORTED,
    BT_NOT_ENABLED,
    BT_AVAILABLE
}
