package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.model

import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent

/**
 * One card of the feeling history: either the feeling events of one day (newest first), or, when
 * there are none, a run of days without events. The run goes from firstDayWithNoEvents (the day
 * nearest today) back to lastDayWithNoEvents; -1 means not set (a one-day run has no last day).
 */
class AmbientFeelingHistoryAdapterItem {

    val feelingEvents: MutableList<FeelingEvent> = ArrayList()

    var firstDayWithNoEvents: Long = -1L

    var lastDayWithNoEvents: Long = -1L
}
