/*
 * Reads the reply of the OnOffDeviceSwitches call, rooted at "oosr", into an
 * OnOffSwitchesResponse, and also reads the "vsid" attribute as a list of switch ids.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.parser

import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.OnOffSwitchesResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class OnOffSwitchesParser: BaseResponseParser<OnOffSwitchesResponse>() {

    companion object {
        internal const val ATTRIBUTE_VALIDATED_SWITCH_IDS = "vsid"
    }
    
    override fun parseAttributes(response: OnOffSwitchesResponse, parser: XmlPullParser) {
        super.parseAttributes(response, parser)
        
        // Semicolon-separated list of switch ids
        val validatedSwitchesString = parser.getAttributeValue(null, ATTRIBUTE_VALIDATED_SWITCH_IDS)
        // A missing or empty attribute leaves validatedSwitchIds as the response already had it.
        if (validatedSwitchesString != null && validatedSwitchesString.isNotEmpty()) {
            // For example "3; 7;12" gives [3, 7, 12]; a piece that is not an integer after
            // trimming makes toInt throw NumberFormatException.
            response.validatedSwitchIds = validatedSwitchesString.split(";").map { it.trim().toInt() }
        }
    }
    
    override fun doParse(parser: XmlPullParser?): OnOffSwitchesResponse {
        val response  = OnOffSwitchesResponse()

        parseResponse("oosr", response, parser)

        return response
    }
}
