package com.lorvirio.alarmmobile.android.feature.mobilecredentials.ui

import android.bluetooth.BluetoothAdapter
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.BtStateDetector
import com.lorvirio.alarmmobile.android.feature.mobilecredentials.domain.model.state.BluetoothState

/**
 * Reads the phone's Bluetooth adapter: none means unsupported; otherwise its on/off state is read
 * on each detect().
 */
internal class AndroidBtStateDetector(
    private val bluetoothAdapter: BluetoothAdapter? = BluetoothAdapter.getDefaultAdapter()
) : BtStateDetector {

    override fun detect(): BluetoothState {
        val adapter = bluetoothAdapter ?: return BluetoothState.BT_NOT_SUPPORTED
        return if (adapter.isEnabled) BluetoothState.BT_AVAILABLE else BluetoothState.BT_NOT_ENABLED
    }
}
