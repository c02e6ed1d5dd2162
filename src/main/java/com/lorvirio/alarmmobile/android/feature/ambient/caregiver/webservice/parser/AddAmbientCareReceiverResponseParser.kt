/*
 * Builds an add-care-receiver response from an XML element named "aacr". doParse creates an empty
 * response and hands it, with that element name, to the inherited parseResponse. The
 * parseAttributes override reads the shared attributes through the base class first, then stores
 * the "crid" attribute as careReceiverId.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AddAmbientCareReceiverResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class AddAmbientCareReceiverResponseParser :
    BaseResponseParser<AddAmbientCareReceiverResponse>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser?): AddAmbientCareReceiverResponse {
        val response = AddAmbientCareReceiverResponse()
        this.parseResponse("aacr", response, parser)
        return response
    }

    override fun parseAttributes(
        response: AddAmbientCareReceiverResponse?,
        parser: XmlPullParser?
    ) {
        super.parseAttributes(response, parser)
        // let runs only for a non-null response; -1 is the fallback passed to getInteger.
        response?.let { it.careReceiverId = getInteger(parser, CARE_RECEIVER_ID, INVALID_CARE_RECEIVER_ID) }
    }

    companion object {
        private const val CARE_RECEIVER_ID: String = "crid"
        private const val INVALID_CARE_RECEIVER_ID: kotlin.Int = -1
    }
}
