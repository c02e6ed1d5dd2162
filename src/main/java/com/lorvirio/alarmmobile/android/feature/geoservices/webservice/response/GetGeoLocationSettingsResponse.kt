package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The geo location state of the login on this system: whether the login tracks a phone, whether
 * that tracking is paused, and whether any other phone is tracked live.
 */
class GetGeoLocationSettingsResponse : BaseResponse() {
    var selfSubscribedToGeoLocation: Boolean = false
    var selfPausedGeoLocation: Boolean = false
    var anyOtherGeoLocation: Boolean = false
}
