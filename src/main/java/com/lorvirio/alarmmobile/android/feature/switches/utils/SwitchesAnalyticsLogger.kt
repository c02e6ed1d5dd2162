/*
 * Sends analytics for the switches feature through ADCAnalyticsUtilsActions, tagging each event
 * with the feature name "Switches". Button and polling events use the label of the EventLocation
 * given at construction. The polling start is recorded as a timed event, which is why a Context is
 * held.
 */
package com.lorvirio.alarmmobile.android.feature.switches.utils

import android.content.Context

import com.lorvirio.alarmmobile.android.feature.switches.ui.presentable.SwitchButtonType
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions

class SwitchesAnalyticsLogger(
        private val context: Context,
        private val eventLocation: EventLocation
) {

    private val featureName = "Switches"

    fun logButtonEvent(buttonType: SwitchButtonType) {
        ADCAnalyticsUtilsActions.feature(
                featureName,
                eventLocation.label,
                if (buttonType === SwitchButtonType.ON) "Turn_On" else "Turn_Off"
        )
    }

    fun logPollingStarted() {
        ADCAnalyticsUtilsActions.startTimeEvent_eventName(
                "Polling",
                featureName,
                eventLocation.label,
                context
        )
    }

    /**
     * The location is fixed to Dashboard here, whatever eventLocation was given.
     */
    fun logSeeAllClickedEvent() {
        ADCAnalyticsUtilsActions.feature(
                featureName,
                "Dashboard",
                "See_All_Switches"
        )
    }

    enum class EventLocation(val label: String) {
        FEATURE_SCREEN("Feature Screen"),
        DASHBOARD("Dashboard")
    }

}
