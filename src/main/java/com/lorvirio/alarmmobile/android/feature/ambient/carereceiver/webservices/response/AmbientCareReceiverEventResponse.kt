/*
 * Carries a reply's success state plus the moment this object was created, and reports itself
 * cacheable only when isSuccess is true.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import java.util.Date

class AmbientCareReceiverEventResponse: BaseResponse()
{
    /**
     * Set once when the object is created, not taken from the reply.
     */
    val timestamp: Date = BaseDateUtils.getCurrentTimeUtc()

    override fun shouldCacheResponse(): Boolean = isSuccess
}
