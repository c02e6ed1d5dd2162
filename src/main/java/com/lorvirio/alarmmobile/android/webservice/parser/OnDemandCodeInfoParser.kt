/*
 * Fills an OnDemandCodeInfo only from the attributes of the current element. No child elements are
 * read, and doParse itself never advances the parser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.webservice.response.OnDemandCodeInfo
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parser for an OnDemandCodeInfoResponse webservice response.
 */
class OnDemandCodeInfoParser : BaseParser<OnDemandCodeInfo>() {
    override fun doParse(parser: XmlPullParser): OnDemandCodeInfo {
        val info = OnDemandCodeInfo()
        parseAttributes(info, parser)
        return info
    }

    protected fun parseAttributes(response: OnDemandCodeInfo, parser: XmlPullParser) {
        response.availableOnDemandCodes = getInteger(parser, "aodc", 0)
        // Unlike the other integer here, todc gets 1 rather than 0 as its trailing argument.
        response.totalOnDemandCodes = getInteger(parser, "todc", 1)
        response.onDemandCodeForLogin = getString(parser, "odcfl", "")
        response.onDemandCodeExpirationUtc = getString(parser, "odceutc", "")
    }
}
