/*
 * Holds a primary device's key and description plus its acceptance and permission flags, mapped to
 * the JSON keys named in the @Json annotations; when a key is absent, the property takes an empty
 * string or false.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Asks Moshi to use a dedicated adapter class for this type.
 */
@JsonClass(generateAdapter = true)
data class AmbientCareReceiverPermissions(

    @Json(name = "AmbientPrimaryDeviceKey")
    var ambientPrimaryDeviceKey: String = "",
    @Json(name = "AmbientPrimaryDeviceDescription")
    var ambientPrimaryDeviceDescription: String = "",
    @Json(name = "HasAcceptedDataShare")
    var dataShareAccept: Boolean = false,
    @Json(name = "HasAcceptedGPS")
    var gpsAccept: Boolean = false,
    @Json(name = "HasAcceptedSteps")
    var stepsAccept: Boolean = false,
    @Json(name = "GPSPermission")
    var gpsPermission: Boolean = false,
    @Json(name = "StepsPermission")
    var stepsPermission: Boolean = false
)
