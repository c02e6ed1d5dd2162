/*
 * Wraps a possibly null SensorEvent so step-counter checks and readings treat null events, sensors
 * or values as "no steps".
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps

import android.hardware.Sensor
import android.hardware.SensorEvent

import kotlin.math.roundToInt

class SensorEventWrapper(private val sensorEvent: SensorEvent?) {

    fun isStepCounterEvent(): Boolean {
        return sensorEvent?.sensor?.type == Sensor.TYPE_STEP_COUNTER
    }

    fun hasSteps(): Boolean {
        return sensorEvent?.values?.isEmpty() == false
    }

    /**
     * The step counter reports a float total since boot, which is rounded here. Callers check
     * hasSteps first, because get(0) throws on an empty array.
     */
    fun getSteps(): Int {
        return sensorEvent?.values?.run {
            get(0).roundToInt()
        } ?: 0
    }

}
