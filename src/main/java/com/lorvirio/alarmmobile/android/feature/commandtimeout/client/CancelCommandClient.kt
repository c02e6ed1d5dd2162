package com.lorvirio.alarmmobile.android.feature.commandtimeout.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Cancels a command that has not reached the system yet.
 */
interface CancelCommandClient : AlarmClient {

    fun doCancelCommandRequest(customerId: Int, eventId: Long)
}
