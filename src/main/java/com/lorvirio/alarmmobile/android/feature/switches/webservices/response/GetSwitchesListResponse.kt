/*
 * Holds a switch list as a BaseResponse, built empty, from a given list, or from a dashboard
 * response.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.response

import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

import java.util.ArrayList

class GetSwitchesListResponse(var switchesList: ArrayList<SwitchItem> = ArrayList()) : BaseResponse() {

    /**
     * A null switchItems on the dashboard response becomes an empty list instead of null.
     */
    constructor(dashboardResponse: GetDashboardResponse) : this(dashboardResponse.switchItems ?: ArrayList())
}
