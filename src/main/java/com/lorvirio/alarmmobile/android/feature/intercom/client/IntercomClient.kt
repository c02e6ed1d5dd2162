package com.lorvirio.alarmmobile.android.feature.intercom.client

/**
 * The intercom screen's requests: its ButterflyMX readers, and buzzing one open.
 */
interface IntercomClient : OpenCloseDeviceClient {
    fun doBuzzOpenRequest(customerId: Int, readerId: Int, comingFrom: String)
}
