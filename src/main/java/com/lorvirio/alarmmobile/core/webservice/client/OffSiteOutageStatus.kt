/*
 * Pairs an outage flag with the message that BaseRequest forwards to its listener.
 */
package com.lorvirio.alarmmobile.core.webservice.client

data class OffSiteOutageStatus(
    val isOutage: Boolean,
    val outageMessage: String
)
