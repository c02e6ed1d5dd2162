/*
 * Holds the DeviceId and ValidThermostat JSON fields shared by thermostat responses, which start
 * as 0 and false.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.squareup.moshi.Json

open class BaseThermostatResponse : BaseResponse() {

    @Json(name = "DeviceId")
    open var deviceId: Int = 0

    @Json(name = "ValidThermostat")
    var isValidThermostat: Boolean = false
}
