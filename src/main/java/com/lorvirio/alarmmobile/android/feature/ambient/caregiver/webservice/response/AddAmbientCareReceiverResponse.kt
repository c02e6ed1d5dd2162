package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Reply to adding a care receiver: the id of the new care receiver, -1 when none was made.
 */
class AddAmbientCareReceiverResponse : BaseResponse() {
    var careReceiverId: Int = -1
}
