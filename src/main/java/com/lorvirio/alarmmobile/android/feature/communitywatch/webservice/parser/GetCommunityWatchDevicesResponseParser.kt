/*
 * Turns the server's XML reply listing community watch cameras into a
 * GetCommunityWatchDevicesResponse. doParse moves to the first start tag and hands it to
 * parseResponse. parseAttributes and parseInnerNode override the base response parser: they add
 * the "em" attribute and the "dl" list, and pass every other attribute and child to the base
 * class. Each "d" element in the list becomes a CameraSettingsItem through DeviceParser.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.parser

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.OptInEnum
import com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response.GetCommunityWatchDevicesResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.parser.ListParser
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Reads the login's email ("em") from the root element and the cameras from a "dl" list of "d"
 * elements: id ("id"), name ("n"), thumbnail ("tu") and opt-in choice ("oi").
 */
class GetCommunityWatchDevicesResponseParser : BaseResponseParser<GetCommunityWatchDevicesResponse>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): GetCommunityWatchDevicesResponse {
        val response = GetCommunityWatchDevicesResponse()
        // Skips the prolog and any text before the root element; if the document ends first, the
        // empty response is returned.
        while (parser.eventType != XmlPullParser.START_TAG && parser.eventType != XmlPullParser.END_DOCUMENT) {
            parser.next()
        }
        if (parser.eventType == XmlPullParser.START_TAG) {
            parseResponse(parser.name, response, parser)
        }
        return response
    }

    override fun parseAttributes(response: GetCommunityWatchDevicesResponse, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        // A missing "em" attribute gives an empty string, never null.
        response.email = getString(parser, "em", "") ?: ""
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun parseInnerNode(nodeName: String, response: GetCommunityWatchDevicesResponse, parser: XmlPullParser) {
        if (nodeName == "dl") {
            // Assigns a fresh list to itemList, with each "d" element read by DeviceParser.
            response.itemList = ListParser("d", DeviceParser()).parse(parser)
        } else {
            super.parseInnerNode(nodeName, response, parser)
        }
    }

    private class DeviceParser : BaseParser<CameraSettingsItem>() {
        override fun doParse(parser: XmlPullParser): CameraSettingsItem =
            CameraSettingsItem(
                deviceId = getInteger(parser, "id", -1),
                description = getString(parser, "n", "") ?: "",
                thumbNailUrl = getString(parser, "tu", "") ?: "",
                optIn = OptInEnum.fromInt(getInteger(parser, "oi", 0))
            )
    }
}
