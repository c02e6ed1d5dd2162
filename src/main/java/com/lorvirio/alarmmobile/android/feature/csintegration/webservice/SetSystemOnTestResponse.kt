package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse

/**
 * Reply to putting the system on test or taking it off: until when it is on test now, empty when
 * it is not.
 */
class SetSystemOnTestResponse : BaseCentralStationResponse() {
    var onTestUntil: String = ""

    override fun shouldCacheResponse(): Boolean = false
}
