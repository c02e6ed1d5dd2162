package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps

/**
 * The step count saved between sensor readings: the raw step counter value (cumulative since boot)
 * of the last reading, the steps counted today up to it, and when it was taken. Stored in the
 * preferences as "sensorValue|stepsValue|timestampMs", which AmbientPreferencesAdapter reads back.
 */
class SharedPreferenceStepsRecord(
        val sensorValue: Int,
        val stepsValue: Int,
        val timestampMs: Long
) {
    override fun toString(): String {
        return "$sensorValue|$stepsValue|$timestampMs"
    }
}
