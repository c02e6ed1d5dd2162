package com.lorvirio.alarmmobile.android.feature.thermostat.businessobject

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * One box of a thermostat schedule: from the previous box's end until endTime on dayOfWeek the
 * thermostat holds setpointType (a standard preset or a custom setpoint of
 * setpointConvertedDecimal degrees), reading the remote temperature sensors in rtsDeviceIdsArray
 * combined by comboLogic.
 */
@JsonClass(generateAdapter = true)
class ThermostatScheduleTransitionItem(
        @Json(name = "DayOfWeek")
        var dayOfWeek: Int = 0,
        @Json(name = "EndTime")
        var endTime: Int = 0,
        @Json(name = "SetpointConvertedDecimal")
        var setpointConvertedDecimal: Double = 0.0,
        @Json(name = "SetpointType")
        var setpointType: Int = 0,
        @Json(name = "RtsDeviceIdsArray")
        var rtsDeviceIdsArray: List<Int>? = null,
        @Json(name = "ComboLogic")
        var comboLogic: Int = 0
)
