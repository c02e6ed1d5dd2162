/*
 * Holds one set of ambient readings, each with its own epoch-millisecond timestamp: step count,
 * battery level and state, a feeling value and a location. Unset counts default to -1, the feeling
 * value to 0 and coordinates to 0.0. Each timestamp defaults to the current UTC time, read
 * separately for each one, so the four timestamps of a fresh item can differ by a few
 * milliseconds. Equality and hashing cover all ten fields.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response

import com.lorvirio.alarmmobile.core.util.BaseDateUtils

class AmbientEventItem(
    var steps: Int = -1,
    var stepsTs: Long = BaseDateUtils.getCurrentTimeUtc().time,
    var batteryLevel: Int = -1,
    var batteryLevelTs: Long = BaseDateUtils.getCurrentTimeUtc().time,
    var batteryState: Int = -1,
    var feelingTs: Long = BaseDateUtils.getCurrentTimeUtc().time,
    var feelingValue: Int = 0,
    var lat: Double = 0.0,
    var long: Double = 0.0,
    var locationsTs: Long = BaseDateUtils.getCurrentTimeUtc().time
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AmbientEventItem) return false

        if (steps != other.steps) return false
        if (stepsTs != other.stepsTs) return false
        if (batteryLevel != other.batteryLevel) return false
        if (batteryLevelTs != other.batteryLevelTs) return false
        if (batteryState != other.batteryState) return false
        if (feelingTs != other.feelingTs) return false
        if (feelingValue != other.feelingValue) return false
        // Double.compareTo gives a total order, so NaN matches NaN but 0.0 and -0.0 do not match;
        // this agrees with Double.hashCode below.
        if (lat.compareTo(other.lat) != 0) return false
        if (long.compareTo(other.long) != 0) return false
        if (locationsTs != other.locationsTs) return false

        return true
    }

    /**
     * Folds the fields in declaration order with multiplier 31, so swapping the values of two
     * fields usually changes the hash.
     */
    override fun hashCode(): Int {
        var result = steps
        result = 31 * result + stepsTs.hashCode()
        result = 31 * result + batteryLevel
        result = 31 * result + batteryLevelTs.hashCode()
        result = 31 * result + batteryState
        result = 31 * result + feelingTs.hashCode()
        result = 31 * result + feelingValue
        result = 31 * result + lat.hashCode()
        result = 31 * result + long.hashCode()
        result = 31 * result + locationsTs.hashCode()
        return result
    }

    override fun toString(): String {
        return "AmbientEventItem(steps=$steps, stepsTs=$stepsTs, batteryLevel=$batteryLevel, batteryLevelTs=$batteryLevelTs, batteryState=$batteryState, feelingTs=$feelingTs, feelingValue=$feelingValue, lat=$lat, long=$long, locationsTs=$locationsTs)"
    }
}
