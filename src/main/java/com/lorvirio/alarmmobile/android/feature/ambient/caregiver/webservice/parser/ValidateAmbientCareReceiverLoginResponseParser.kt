/*
 * Builds the login-validation response from a "vacgl" element. doParse passes a new response to
 * the inherited parseResponse. The parseAttributes override reads the base attributes first, then
 * sets the valid flag from the "iv" attribute.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.ValidateAmbientCareReceiverLoginResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ValidateAmbientCareReceiverLoginResponseParser :
    BaseResponseParser<ValidateAmbientCareReceiverLoginResponse>() {
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser?): ValidateAmbientCareReceiverLoginResponse {
        val response = ValidateAmbientCareReceiverLoginResponse()
        this.parseResponse("vacgl", response, parser)
        return response
    }

    override fun parseAttributes(
        response: ValidateAmbientCareReceiverLoginResponse?,
        parser: XmlPullParser?
    ) {
        super.parseAttributes(response, parser)
        // A null response is skipped. getBoolean is given false as its fallback, so the response
        // counts as invalid unless the attribute says otherwise.
        response?.let { it.valid = getBoolean(parser, IS_VALID, false) }
    }

    companion object {
        private const val IS_VALID = "iv"
    }
}
