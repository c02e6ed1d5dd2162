/*
 * Builds a token request whose post data carries the care receiver id, image type and Base64
 * image; getAction names the server action, and doParseXml hands the reply to a private parser
 * that skips to the first start tag and lets the base parser read its common attributes into an
 * empty response.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverProfilePictureResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Uploads a care receiver's profile picture, Base64 encoded, with its image type.
 */
class AddAmbientCareReceiverProfilePictureRequest(
    customerId: Int,
    subscriberId: Int,
    imageType: String,
    encodedImage: String
) : BaseTokenRequest<AddAmbientCareReceiverProfilePictureResponse>(customerId) {

    init {
        // The subscriberId parameter goes out under the field name CareReceiverId.
        setPostData("CareReceiverId", subscriberId.toString())
        setPostData("ImageType", imageType)
        setPostData("EncodedImage", encodedImage)
    }

    override fun doParseXml(parser: XmlPullParser): AddAmbientCareReceiverProfilePictureResponse {
        return ResponseParser().parse(parser)
    }

    override fun getAction(): String {
        return "AddAmbientCareReceiverProfilePicture"
    }

    /**
     * The reply carries only the common attributes of its root element.
     */
    private class ResponseParser : BaseResponseParser<AddAmbientCareReceiverProfilePictureResponse>() {
        override fun doParse(parser: XmlPullParser): AddAmbientCareReceiverProfilePictureResponse {
            val response = AddAmbientCareReceiverProfilePictureResponse()
            // Skips the prolog, whitespace and comments; stopping at END_DOCUMENT keeps an empty
            // reply from looping forever.
            while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
                parser.next()
            }
            // With no start tag the response is returned with only its defaults.
            if (parser.eventType == XmlPullParser.START_TAG) {
                parseResponse(parser.name, response, parser)
            }
            return response
        }
    }
}
