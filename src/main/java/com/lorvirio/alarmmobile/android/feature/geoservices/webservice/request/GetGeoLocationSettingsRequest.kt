/*
 * Issues "GetGeoLocationSettings" with this phone's device uid in the post data, and parses the
 * reply with an anonymous BaseResponseParser. doParse names the root. The parseAttributes override
 * reads three booleans onto the response after the base attributes are read.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.response.GetGeoLocationSettingsResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.util.VersionUtils
import com.lorvirio.alarmmobile.android.AlarmMobile
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches the geo location state of the login on one system, for this phone. The answer, root
 * "gglsr", carries "ssgl" (tracking this login's phone), "spgl" (that tracking paused) and "aogl"
 * (another phone tracked live).
 */
class GetGeoLocationSettingsRequest(customerId: Int) : BaseTokenRequest<GetGeoLocationSettingsResponse>(customerId) {

    init {
        // The uid comes from the application-wide instance rather than a context passed in, and is
        // fixed when the request is constructed.
        setPostData("DeviceUid", VersionUtils.getDeviceUid(AlarmMobile.getApplicationInstance()))
    }

    override fun getAction(): String = "GetGeoLocationSettings"

    override fun doParseXml(parser: XmlPullParser): GetGeoLocationSettingsResponse {
        return object : BaseResponseParser<GetGeoLocationSettingsResponse>() {
            override fun doParse(parser: XmlPullParser): GetGeoLocationSettingsResponse {
                val response = GetGeoLocationSettingsResponse()
                parseResponse("gglsr", response, parser)
                return response
            }

            override fun parseAttributes(response: GetGeoLocationSettingsResponse, parser: XmlPullParser) {
                // The base attributes are read first. Each flag then defaults to false when its
                // attribute is absent, so a reply without them reads as not tracked, not paused
                // and no other phone.
                super.parseAttributes(response, parser)
                response.selfSubscribedToGeoLocation = getBoolean(parser, "ssgl", false)
                response.selfPausedGeoLocation = getBoolean(parser, "spgl", false)
                response.anyOtherGeoLocation = getBoolean(parser, "aogl", false)
            }
        }.parse(parser)
    }
}
