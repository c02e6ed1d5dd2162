/*
 * Delays feeling updates before they reach the ambient manager. postFeelingUpdate queues a
 * FeelingEvent as message 1, five seconds ahead on the given looper, and handleMessage forwards it
 * with the FeelingUpdate trigger.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.feeling

import android.os.Handler
import android.os.Looper
import android.os.Message

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.businessonject.AmbientEventTriggerMethodEnum
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent

class FeelingEventsHandler(looper: Looper, private val ambientManager: AmbientManager) : Handler(looper) {

    override fun handleMessage(msg : Message)
    {
        val event = msg.obj
        // Other message codes, and payloads that are not a FeelingEvent, are ignored.
        if (msg.what == 1 && event is FeelingEvent)
        {
            ambientManager.sendUpdateEvent(false, null, event, AmbientEventTriggerMethodEnum.FeelingUpdate)
        }
    }

    fun postFeelingUpdate(feelingValue : Int, timestamp: Long)
    {
        this.sendMessageDelayed(this.obtainMessage(1, FeelingEvent(feelingValue, timestamp)), 5000)
    }
}
