package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Reads the central station's emergency contacts and sets their calling order.
 */
interface CSEmergencyContactsClient : AlarmClient {

    fun doGetCSContactListRequest(customerId: Int)

    /**
     * @param ecvContactIdOrderList the ids of the enhanced call verification contacts, in calling
     *                              order
     * @param contactIdOrderList    the ids of the other contacts, in calling order
     */
    fun doSetCSContactsOrderRequest(customerId: Int, ecvContactIdOrderList: ArrayList<String>, contactIdOrderList: ArrayList<String>)
}
