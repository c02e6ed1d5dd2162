/*
 * Builds the "ParseBarcodeScan" action request, which posts a barcode with its parse type and
 * reads the XML reply through ParseBarcodeScanResponseParser. Its post data is fixed at
 * construction.
 */
package com.lorvirio.alarmmobile.barcode.request

import com.lorvirio.alarmmobile.barcode.businessobjects.ParseBarcodeScanType
import com.lorvirio.alarmmobile.barcode.parser.ParseBarcodeScanResponseParser
import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse
import com.lorvirio.alarmmobile.core.util.BuildConfigHelper
import com.lorvirio.alarmmobile.core.webservice.request.BaseActionRequest

import org.xmlpull.v1.XmlPullParser

class ParseBarcodeScanRequest(
    private var buildConfigHelper: BuildConfigHelper,
    barcode: String,
    barcodeScanType: ParseBarcodeScanType
) : BaseActionRequest<ParseBarcodeScanResponse>() {

    /**
     * The base class init has already run by now, so these entries are added after any "Json" flag
     * it set.
     */
    init {
        setPostData("Barcode", barcode)
        // The parse type is posted as the string form of its type value.
        setPostData("BarcodeParseType", barcodeScanType.type.toString())
    }

    override fun doParseXml(parser: XmlPullParser): ParseBarcodeScanResponse =
        ParseBarcodeScanResponseParser().parse(parser)

    /**
     * Content never triggers an outage check here, so only a 5xx status leads BaseRequest to look
     * for an OffSite outage.
     */
    override fun shouldCheckOffSite(response: ParseBarcodeScanResponse) = false

    override fun getBuildConfigHelper(): BuildConfigHelper  = buildConfigHelper

    override fun getAction(): String  = "ParseBarcodeScan"
}
