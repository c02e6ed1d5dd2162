/*
 * Immutable value pairing a battery level and state with a Long timestamp.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model

data class BatteryEvent(val batteryLevel: Int, val batteryLevelTs: Long, val batteryState: Int)
