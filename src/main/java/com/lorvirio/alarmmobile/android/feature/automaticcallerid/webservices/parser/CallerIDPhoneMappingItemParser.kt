/*
 * Builds one CallerIDPhoneMapping per call to doParse. It fills the phone number, caller ID and
 * customer ID with the values BaseParser.getString reads under the keys pn, call and cid. Each of
 * those values defaults to an empty string when absent.
 */
package com.lorvirio.alarmmobile.android.feature.automaticcallerid.webservices.parser

import com.lorvirio.alarmmobile.android.feature.automaticcallerid.business.CallerIDPhoneMapping
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class CallerIDPhoneMappingItemParser : BaseParser<CallerIDPhoneMapping>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): CallerIDPhoneMapping {
        val callerIdPhoneMapping = CallerIDPhoneMapping()

        callerIdPhoneMapping.run {
            parseAttributes(this, parser)
        }

        return callerIdPhoneMapping
    }

    /**
     * A null mapping returns with nothing read, though doParse always passes a freshly created
     * one.
     */
    protected open fun parseAttributes(callerIdPhoneMapping: CallerIDPhoneMapping?, parser: XmlPullParser) {
        if (callerIdPhoneMapping == null) return

        callerIdPhoneMapping.phoneNumber = getString(parser, PHONE_NUMBER_TEXT, "")
        callerIdPhoneMapping.callerID = getString(parser, CALLER_ID_TEXT, "")
        callerIdPhoneMapping.customerID = getString(parser, CUSTOMER_ID_TEXT, "")
    }

    companion object {
        private const val PHONE_NUMBER_TEXT = "pn"
        private const val CALLER_ID_TEXT = "call"
        private const val CUSTOMER_ID_TEXT = "cid"
    }
}
