/*
 * Holds one care receiver record as filled by AmbientCareReceiverItemParser. Every property has a
 * default, so a no-argument instance is valid before parsing. Properties whose attributes or child
 * elements never appear keep these values, which match the parser's fallbacks.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientFenceInfo
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response.AmbientEventItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The parser replaces events and fences with whole lists rather than appending to them.
 */
class AmbientCareReceiverItem(
    var customerId: Int = -1,
    var careReceiverId: Int = -1,
    var nickName: String = "",
    var userEmail: String = "",
    var profilePhotoUrl: String = "",
    var lastActivityDescription: String = "",
    var flagIndicator: Int = 0,
    var inviteStatus: Int = 0,
    var issuesStatus: Int = 0,
    var feelingStatus: Int = 0,
    var movingAverageSteps: Int = -1,
    var ambientCareReceiverPermissions: AmbientCareReceiverPermissions = AmbientCareReceiverPermissions(),
    var events: MutableList<AmbientEventItem> = arrayListOf(),
    var fences: List<AmbientFenceInfo> = emptyList()
) : BaseResponse() {

    companion object
}
