package com.lorvirio.alarmmobile.core.webservice.client

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Asks the off-site service whether the web service is in an outage. Reading offSiteOutageStatus
 * makes a network call, so it must be read off the main thread.
 */
interface OffSiteRequestProcessor {

    val offSiteOutageStatus: OffSiteOutageStatus

    companion object {

        /**
         * Result of the latest off-site check, shared by every processor. While it is set, each
         * request asks off-site again before it is sent.
         */
        val outageFlag: AtomicBoolean = AtomicBoolean(false)
    }
}
