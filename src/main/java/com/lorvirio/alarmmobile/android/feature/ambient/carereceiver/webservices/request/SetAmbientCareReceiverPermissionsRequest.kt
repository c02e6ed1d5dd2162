/*
 * Builds the request that sends a care receiver's ambient sharing choices under the action
 * SetAmbientCareReceiverPermissions. On top of the token set up by BaseTokenRequest, the
 * constructor stores the care receiver id, a device description and five yes/no flags as named
 * fields. The reply is reduced to a plain BaseResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request

import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseVersionUtils
import org.xmlpull.v1.XmlPullParser

class SetAmbientCareReceiverPermissionsRequest:
    BaseTokenRequest<BaseResponse>
{
    constructor(tokenId: Int,
                careReceiverId: Int,
                dataShareAccept: Boolean,
                gpsAccept: Boolean,
                stepsAccept: Boolean,
                gpsPermission: Boolean,
                stepsPermission: Boolean) : super(tokenId)
    {
        // The id goes through setIntPostData, while the flags go through setPostData with
        // Boolean.toString, which yields exactly "true" or "false".
        setIntPostData("CareReceiverId", careReceiverId)

        // The device description is read when the request is built, so a request kept and sent
        // later still carries the value from construction time.
        val cachedPhoneDescription: String = BaseVersionUtils.getPhoneDescription()

        setPostData("AmbientDeviceName", cachedPhoneDescription)
        setPostData("AmbientDataShareAccept", dataShareAccept.toString())
        setPostData("AmbientGPSAccept", gpsAccept.toString())
        setPostData("AmbientStepsAccept", stepsAccept.toString())
        setPostData("AmbientGPSPermission", gpsPermission.toString())
        setPostData("AmbientStepsPermission", stepsPermission.toString())
    }

    override fun doParseXml(parser: XmlPullParser): BaseResponse
    {
        // The parser is not read. The result is a fresh BaseResponse with whatever defaults that
        // class gives it.
        return BaseResponse()
    }

    override fun getAction(): String
    {
        return "SetAmbientCareReceiverPermissions"
    }
}
