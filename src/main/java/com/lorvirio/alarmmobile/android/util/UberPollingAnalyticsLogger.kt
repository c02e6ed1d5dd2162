package com.lorvirio.alarmmobile.android.util

import com.lorvirio.alarmmobile.android.analytics.FirebaseAnalyticsLogger

/**
 * Counts the outcome of every device command poll: one event per success or timeout.
 */
object UberPollingAnalyticsLogger {

    const val EVENT_UBER_POLLING_RESULT = "uber_polling_result"
    const val PARAM_SUCCEEDED = "succeeded"

    fun trackUberPollingSucceeded(succeeded: Boolean) {
        FirebaseAnalyticsLogger.logEvent(EVENT_UBER_POLLING_RESULT, hashMapOf(PARAM_SUCCEEDED to succeeded.toString()))
    }
}
