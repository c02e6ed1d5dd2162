/*
 * Keeps the care receiver's current feeling in the cached care-receivers list response and passes
 * changes on through FeelingEventsHandler. updateFeelingStatus cancels any pending update, queues
 * a new one five seconds ahead and writes the value into the cache at once, so getFeelingEvent
 * reads it back before the delayed send fires.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.feeling

import android.os.Looper

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.common.AmbientCareReceiverUtils
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response.AmbientEventItem
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class FeelingRepository(private val application: AlarmApplication, private val ambientManager: AmbientManager,
                        private val feelingEventsHandler : FeelingEventsHandler = FeelingEventsHandler(Looper.getMainLooper(), ambientManager),
                        private val utils: AmbientCareReceiverUtils = AmbientCareReceiverUtils()) {

    companion object {
    }

    fun getFeelingEvent() : FeelingEvent
    {
        val response = application.getCachedResponse(GetCareReceiversListResponse::class.java)
        response?.ambientCareReceiverItems?.let {

            it.firstOrNull()?.events?.let {
                // Only the first care receiver is read, and the first event with a nonzero value
                // stamped today wins; a value of 0 or one from an earlier day counts as no
                // feeling.
                val mostRecentEvent = it.firstOrNull { it.feelingValue != 0 && utils.isToday(it.feelingTs)}
                mostRecentEvent?.let { return FeelingEvent(it.feelingValue, it.feelingTs) }
            }
        }
        // With no cache, no events or no match, the result is feeling 0 at the current time.
        return FeelingEvent(0, utils.getCurrentTime())
    }

    fun updateFeelingStatus(feelingValue: Int) {
        // Removing message 1 first means rapid changes send only the last value, five seconds
        // after the last change.
        feelingEventsHandler.removeMessages(1)
        val now = utils.getCurrentDate()
        feelingEventsHandler.postFeelingUpdate(feelingValue, now.time)

        val response = application.getCachedResponse(GetCareReceiversListResponse::class.java)
        response?.ambientCareReceiverItems?.firstOrNull()?.events?.let {
            if (it.isEmpty())
            {
                it.add(AmbientEventItem())
            }
            it.firstOrNull()?.let {
                it.feelingValue = feelingValue
                it.feelingTs = now.time
            }
        }
    }
}
