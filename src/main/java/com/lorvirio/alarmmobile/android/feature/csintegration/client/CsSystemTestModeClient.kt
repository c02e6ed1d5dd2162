package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Reads and changes whether the system is on test at the central station.
 */
interface CsSystemTestModeClient : AlarmClient {

    fun doGetCSAccountTestModeOptionsRequest(customerId: Int)

    /**
     * @param durationHours how long to stay on test; only used when putting it on test
     */
    fun doSetSystemOnTestRequest(customerId: Int, putOnTest: Boolean, durationHours: Int = 0)
}
