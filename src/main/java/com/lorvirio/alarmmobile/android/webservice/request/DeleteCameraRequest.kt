/*
 * Token request for the DeleteCamera action that posts the target device id and parses the XML
 * reply with DeleteCameraResponseParser.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.webservice.parser.DeleteCameraResponseParser
import com.lorvirio.alarmmobile.android.webservice.response.DeleteCameraResponse

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class DeleteCameraRequest(customerId: Int, deviceId: Int) : BaseTokenRequest<DeleteCameraResponse>(customerId) {

    init {
        setPostData("DeviceId", deviceId.toString())
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): DeleteCameraResponse {
        return DeleteCameraResponseParser().parse(parser)
    }

    override fun getAction(): String = "DeleteCamera"
}
