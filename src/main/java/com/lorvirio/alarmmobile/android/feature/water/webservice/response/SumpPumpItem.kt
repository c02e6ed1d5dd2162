/*
 * Adds an alert status and an associated water sensor device id to WaterItem, both 0 by default.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

data class SumpPumpItem(
        var sumpPumpAlertStatus: Int = 0,
        var associatedWaterSensorDeviceId: Int = 0
) : WaterItem()
