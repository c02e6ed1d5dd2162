/*
 * A mutable battery snapshot holding the level, a status code and the time it was read, updated in
 * place.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.battery

data class BatteryEvent(
        var batteryLevel: Int,
        var batteryState: Int,
        var batteryTimestamp: Long
)
