/*
 * Turns a GetNestPropertiesResponse XML element into a response object. doParse creates the object
 * and passes it, with the expected element name, to the base class's parseResponse, and
 * parseAttributes fills its fields from the element's attributes.
 */
package com.lorvirio.alarmmobile.android.feature.video.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.util.MobileWebServicesDecryptor
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class GetNestPropertiesResponseParser : BaseResponseParser<GetNestPropertiesResponse>()
{
    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParse(parser: XmlPullParser?): GetNestPropertiesResponse
    {
        val mEntity = GetNestPropertiesResponse()
        parseResponse("GetNestPropertiesResponse", mEntity, parser)
        return mEntity
    }

    override fun parseAttributes(response: GetNestPropertiesResponse, parser: XmlPullParser?)
    {
        // Runs the base class's attribute handling before the fields below are read.
        super.parseAttributes(response, parser)

        // A missing attribute defaults to an empty string; only the access token is decrypted, and
        // the other values are stored as read.
        val encryptedAccessToken = getString(parser, "EncryptedAccessToken", "")
        response.accessToken = MobileWebServicesDecryptor.decrypt(encryptedAccessToken)
        response.projectId = getString(parser, "ProjectId", "")
        response.baseUrl = getString(parser, "BaseServiceUrl", "")
        response.clientId = getString(parser, "ClientId", "")
        // The setter parses the expiry; an empty value clears it.
        response.setExpirationTimeUTC(getString(parser, "ExpirationTimeUtc", ""))
    }
}
