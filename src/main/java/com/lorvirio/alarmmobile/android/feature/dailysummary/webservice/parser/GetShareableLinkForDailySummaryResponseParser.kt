/*
 * Turns the shareable-link XML reply into a GetShareableLinkForDailySummaryResponse. doParse
 * creates the response, runs the base parseResponse with the element name "slfds", and returns it.
 * parseAttributes fills the access URL, the branding header text and the protected flag once the
 * base attributes are read.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.parser

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response.GetShareableLinkForDailySummaryResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class GetShareableLinkForDailySummaryResponseParser : BaseResponseParser<GetShareableLinkForDailySummaryResponse>() {
  @Throws(IOException::class, XmlPullParserException::class)
  override fun doParse(parser: XmlPullParser): GetShareableLinkForDailySummaryResponse {
    val response = GetShareableLinkForDailySummaryResponse();
    parseResponse("slfds", response, parser)
    return response
  }
  /**
   * In this override the parser parameter is nullable, and it is handed to super and to each
   * getter as it is.
   */
  override fun parseAttributes(response: GetShareableLinkForDailySummaryResponse, parser: XmlPullParser?) {
    super.parseAttributes(response, parser)
    response.accessUrl = getString(parser,  "au", "")
    response.dealerBrandingHeader = getString(parser,  "dbmh", "")
    response.isProtected = getBoolean(parser, "ip", false)
  }

  companion object
}
