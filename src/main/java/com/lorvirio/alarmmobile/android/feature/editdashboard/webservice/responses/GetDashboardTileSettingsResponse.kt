/*
 * Holds a list of dashboard tile items as a BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

class GetDashboardTileSettingsResponse(
    private val tiles: List<DashboardTileItem>
) : BaseResponse(){
    /**
     * A null tile settings list on the dashboard response becomes an empty list, so tiles is never
     * null.
     */
    constructor(dashboardResponse: GetDashboardResponse) : this(tiles = dashboardResponse.dashboardTileSettingsList ?: arrayListOf())

}
