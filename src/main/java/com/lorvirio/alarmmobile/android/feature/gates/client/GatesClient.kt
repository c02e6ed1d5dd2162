package com.lorvirio.alarmmobile.android.feature.gates.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Gate requests: the list and the open/close command.
 */
interface GatesClient : AlarmClient {

    fun getGatesList()

    /**
     * @param desiredState 3 opens, 2 closes
     */
    fun openCloseGatesRequest(customerId: Int, gateIds: ArrayList<Int>, desiredState: Int, addToPendingCommands: Boolean)
}
