/*
 * Posts "StartTrackingPhone" with this phone's device uid and a description, and reads the "stpr"
 * reply through an anonymous BaseResponseParser. Its parseAttributes override adds the geofence id
 * and device password to the common attributes of a StartTrackingPhoneResponse.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.StartTrackingPhoneResponse
import org.xmlpull.v1.XmlPullParser

/**
 * Starts tracking this phone's location for one system. The answer, root "stpr", carries the
 * phone's geofence id ("gfid") and the password the phone reports with ("gdp").
 */
class StartTrackingPhoneRequest(customerId: Int, deviceDescription: String?) : BaseTokenRequest<StartTrackingPhoneResponse>(customerId) {

    init {
        setPostData("DeviceUid", VersionUtils.getDeviceUid(AlarmMobile.getApplicationInstance()))
        // A null description is posted as an empty string. As in the settings request, the uid
        // comes from the application instance at construction.
        setPostData("DeviceDescription", deviceDescription ?: "")
    }

    override fun getAction(): String = "StartTrackingPhone"

    override fun doParseXml(parser: XmlPullParser): StartTrackingPhoneResponse {
        return object : BaseResponseParser<StartTrackingPhoneResponse>() {
            override fun doParse(parser: XmlPullParser): StartTrackingPhoneResponse {
                val response = StartTrackingPhoneResponse()
                parseResponse("stpr", response, parser)
                return response
            }

            override fun parseAttributes(response: StartTrackingPhoneResponse, parser: XmlPullParser) {
                super.parseAttributes(response, parser)
                // When these attributes are missing, the id stays -1 and the password stays empty,
                // so callers can test for -1 before using the id.
                response.geoFenceId = getLong(parser, "gfid", -1L)
                response.geoDevicePassword = getString(parser, "gdp", "")
            }
        }.parse(parser)
    }
}
