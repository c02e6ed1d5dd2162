package com.lorvirio.alarmmobile.android.feature.dailysummary.common

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions

/**
 * Records each action as a feature event of the given feature, at the given location (screen).
 */
class AnalyticsLoggerImpl(private val featureName: String, private val location: String) : AnalyticsLogger {

    override fun logAction(action: String) {
        ADCAnalyticsUtilsActions.feature(featureName, location, action)
    }
}
