package com.lorvirio.alarmmobile.android.feature.intercom.utils

import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions

/**
 * Logs the intercom's analytics events under "Intercom", with the screen they come from.
 *
 * @param location the screen, e.g. "Feature" or "Call_Screen"
 */
class IntercomAnalyticsLogger(private val location: String) {

    fun logAction(action: String) {
        ADCAnalyticsUtilsActions.feature(FEATURE_NAME, location, action)
    }

    fun logLinkBMXAccount() = logAction("Link_BMX_Account")

    fun logBuzzOpen() = logAction("Buzz_Open")

    companion object {
        private const val FEATURE_NAME = "Intercom"
    }
}
