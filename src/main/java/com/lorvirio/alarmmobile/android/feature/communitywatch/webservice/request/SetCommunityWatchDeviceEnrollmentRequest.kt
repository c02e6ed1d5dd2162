/*
 * Sends one device's community watch enrollment choice for a customer. The constructor puts the
 * device id and opt-in value into the post data, getAction names the operation, and the reply is
 * parsed by a dedicated parser into a plain BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.request

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser.SetCommunityWatchDeviceEnrollmentResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SetCommunityWatchDeviceEnrollmentRequest(customerId: Int, deviceId: Int, optIn: OptInEnum) : BaseTokenRequest<BaseResponse>(customerId) {

    /**
     * Post data is set during construction, so it is in place before any other member can use the
     * object.
     */
    init {
        setPostData("DeviceId", deviceId.toString())
        // The enum's value field is posted as text, not its name.
        setPostData("OptIn", optIn.value.toString())
    }

    override fun getAction(): String {
        return "SetCommunityWatchDeviceEnrollment"
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParseXml(parser: XmlPullParser): BaseResponse {
        return SetCommunityWatchDeviceEnrollmentResponseParser().parse(parser) as BaseResponse
    }
}
