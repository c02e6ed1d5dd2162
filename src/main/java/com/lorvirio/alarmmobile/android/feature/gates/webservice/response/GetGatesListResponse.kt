/*
 * Holds the gate list returned by the server, plus a map from gate id to gate item so that lookups
 * by id don't scan the list. Assigning gatesList through its setter rebuilds the map. The second
 * constructor fills both the list and the map from a dashboard response and copies its token
 * status. Equality and hash code depend only on the gate list.
 */
package com.lorvirio.alarmmobile.android.feature.gates.webservice.response

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetGatesListResponse : BaseResponse {
    var gatesList: ArrayList<GateItem> = ArrayList()
        set(value) {
            field = value
            parseGateItems()
        }

    private var gatesKeyedOnId: HashMap<Int, GateItem> = HashMap()

    constructor() : super()

    constructor(dashboardResponse: GetDashboardResponse) : this() {
        tokenStatus = dashboardResponse.tokenStatus
        gatesList = dashboardResponse.gateItems ?: ArrayList()

        parseGateItems()
    }

    fun getGateItemFromId(id: Int): GateItem? {
        return gatesKeyedOnId[id]
    }

    /**
     * An empty list leaves the existing map in place. When several items share an id, the later
     * one in the list is the one stored.
     */
    private fun parseGateItems() {
        if (gatesList.size > 0) {
            gatesKeyedOnId = HashMap()
            gatesList.forEach { gatesKeyedOnId[it.id] = it }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as GetGatesListResponse

        if (gatesList != other.gatesList) return false

        return true
    }

    override fun hashCode(): Int {
        return gatesList.hashCode()
    }
}
