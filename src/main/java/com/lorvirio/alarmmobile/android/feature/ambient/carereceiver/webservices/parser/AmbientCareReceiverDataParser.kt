/*
 * Builds an AmbientCareReceiverData from the "acr" XML node. The node's attributes give the
 * registration status and the receiver id, and an "acp" child is handed to the permissions parser.
 * All other attributes and child nodes fall through to BaseResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.parser

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.response.AmbientCareReceiverData
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.parser.AmbientCareReceiverPermissionsParser
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * @suppress
 */
class AmbientCareReceiverDataParser : BaseResponseParser<AmbientCareReceiverData>() {

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(xmlPullParser: XmlPullParser): AmbientCareReceiverData {
        // A fresh result object is filled for each parse.
        val result = AmbientCareReceiverData()
        parseResponse(NODE_AMBIENT_CARE_RECEIVER, result, xmlPullParser)
        return result
    }

    override fun parseAttributes(response: AmbientCareReceiverData, xmlPullParser: XmlPullParser) {
        // Both attributes fall back to 0 when missing, so 0 can mean either a missing attribute or
        // a real zero.
        val permissionStatus = getInteger(xmlPullParser, DEVICE_REGISTRATION_STATUS, 0)
        response.deviceRegistrationStatus = permissionStatus
        val ambientCareReceiverId = getInteger(xmlPullParser, AMBIENT_CARE_RECEIVER_ID, 0)
        response.ambientCareReceiverId = ambientCareReceiverId
        // The base class reads its shared attributes only after this node's own fields are set.
        super.parseAttributes(response, xmlPullParser)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseInnerNode(nodeName: String?, response: AmbientCareReceiverData, parser: XmlPullParser) {
        @Suppress("IMPLICIT_CAST_TO_ANY")
        when (nodeName) {
            AMBIENT_CARE_RECEIVER_PERMISSIONS -> {
                // A new permissions parser reads from the same XmlPullParser at its current
                // position, so its result replaces any earlier one.
                response.ambientCareReceiverPermissions = AmbientCareReceiverPermissionsParser().parse(parser)
            }
            else -> super.parseInnerNode(nodeName, response, parser)
        }
    }

    companion object {
        /**
         * These tag and attribute names must match the XML exactly.
         */
        private const val NODE_AMBIENT_CARE_RECEIVER = "acr"
        private const val DEVICE_REGISTRATION_STATUS = "acrr"
        private const val AMBIENT_CARE_RECEIVER_ID = "rid"
        private const val AMBIENT_CARE_RECEIVER_PERMISSIONS = "acp"
    }

}
