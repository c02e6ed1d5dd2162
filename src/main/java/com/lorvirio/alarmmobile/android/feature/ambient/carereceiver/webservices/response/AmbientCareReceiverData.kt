/*
 * Holds a care receiver's ambient data as read from JSON by Moshi, adding three fields to those it
 * gets from BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverPermissions
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class AmbientCareReceiverData(): BaseResponse()
{
    /**
     * When a key is absent, the defaults apply: the id and the registration status stay 0, and the
     * permissions are a new default AmbientCareReceiverPermissions.
     */
    @Json(name = "AmbientCareReceiverId")
    var ambientCareReceiverId: Int = 0

    @Json(name = "AmbientCareReceiverPermissions")
    var ambientCareReceiverPermissions = AmbientCareReceiverPermissions()

    @Json(name = "AmbientCareReceiverDeviceRegistrationStatus")
    var deviceRegistrationStatus: Int = 0
}
