package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * One care receiver with the events of the requested period; null when the reply had none.
 */
class GetAmbientCareReceiverEventsSummaryResponse : BaseResponse() {
    var ambientCareReceiverItem: AmbientCareReceiverItem? = null
}
