package com.lorvirio.alarmmobile.android.feature.water.adapter

/**
 * One row of a water device list: the device's icon, name and status, and whether the status
 * needs attention (an issue, a malfunction or an unknown state).
 */
data class WaterDeviceListAdapterItem(
        val id: Int,
        val icon: Int,
        val deviceName: CharSequence,
        val primaryStatusDescription: CharSequence,
        val isPrimaryStatusImportant: Boolean,
        val primaryStatusColor: Int
)
