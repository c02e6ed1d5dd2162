package com.lorvirio.alarmmobile.android.feature.dailysummary.common

/**
 * Records what the user does on a feature.
 */
interface AnalyticsLogger {
    fun logAction(action: String)
}
