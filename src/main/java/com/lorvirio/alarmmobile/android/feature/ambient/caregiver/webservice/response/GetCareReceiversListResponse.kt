package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse

/**
 * The care receivers of the selected system. It can also be built from a dashboard response that
 * already carries them.
 */
class GetCareReceiversListResponse() : BaseResponse() {

    var ambientCareReceiverItems: List<AmbientCareReceiverItem>? = null

    constructor(getDashboardResponse: GetDashboardResponse) : this() {
        tokenStatus = getDashboardResponse.tokenStatus
        ambientCareReceiverItems = getDashboardResponse.ambientCareReceiverItems
    }
}
