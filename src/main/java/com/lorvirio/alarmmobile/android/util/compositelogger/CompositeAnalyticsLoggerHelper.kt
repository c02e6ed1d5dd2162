package com.lorvirio.alarmmobile.android.util.compositelogger

import android.content.Context
import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger
import com.lorvirio.alarmmobile.android.feature.security.businessobject.ArmingStateEnum

/**
 * Turns each completed device command into one named analytics event, with the feature and the
 * state reached as parameters.
 */
class CompositeAnalyticsLoggerHelper {

    fun trackArmingStateChangeSuccessful(context: Context?, armingState: ArmingStateEnum) {
        track("Security", "arming_state_change_successful", armingState.name)
    }

    /**
     * status is the lock status reached (2 or 3).
     */
    fun trackLockChangeSuccessful(context: Context?, status: Int) {
        track("Locks", "lock_change_successful", status.toString())
    }

    fun trackGarageChangeSuccessful(context: Context?, status: Int) {
        track("Garage", "garage_change_successful", status.toString())
    }

    fun trackGateChangeSuccessful(context: Context?, status: Int) {
        track("Gates", "gate_change_successful", status.toString())
    }

    /**
     * mode is the thermostat mode the change started from.
     */
    fun trackThermostatModeChange(context: Context?, mode: Int) {
        track("Thermostats", "thermostat_mode_change", mode.toString())
    }

    fun trackThermostatSetPointChange(context: Context?) {
        track("Thermostats", "thermostat_set_point_change", null)
    }

    private fun track(feature: String, eventName: String, value: String?) {
        val params = hashMapOf(PARAM_FEATURE to feature)
        if (value != null) {
            params[PARAM_VALUE] = value
        }
        FirebaseAnalyticsLogger.logEvent(eventName, params)
    }

    private companion object {
        const val PARAM_FEATURE = "feature"
        const val PARAM_VALUE = "value"
    }
}
