/*
 * Builds the ValidateCameraName web request on BaseTokenRequest, which receives the caller id. The
 * request posts the camera model and name as CameraModel and CameraName, and its XML reply is
 * turned into a ValidateCameraNameResponse by ValidateCameraNameResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.request

import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.parser.ValidateCameraNameResponseParser
import com.lorvirio.alarmmobile.android.feature.video.camerainstallations.webservice.response.ValidateCameraNameResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class ValidateCameraNameRequest(callerId: Int, cameraModel: String, cameraName: String) : BaseTokenRequest<ValidateCameraNameResponse>(callerId) {
    override fun getAction(): String {
        return ACTION
    }

    override fun doParseXml(parser: XmlPullParser): ValidateCameraNameResponse? {
        return ValidateCameraNameResponseParser().parse(parser)
    }

    /**
     * Runs after the BaseTokenRequest constructor, so the base state that setPostData writes into
     * already exists.
     */
    init {
        setPostData("CameraModel", cameraModel)
        setPostData("CameraName", cameraName)
    }

    companion object {
        private const val ACTION = "ValidateCameraName"
    }
}
