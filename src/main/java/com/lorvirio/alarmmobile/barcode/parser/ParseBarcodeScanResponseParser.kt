/*
 * Parses an XML reply into a ParseBarcodeScanResponse by walking tags from the parser's current
 * position until the end tag at the starting depth closes the element. The "pbr" wrapper tag is
 * passed over, and every other start tag goes to parseInnerNode. Only "pb" is used there, and it
 * is handed to ParseBarcodeScanListParser to fill the barcode scan list.
 */
package com.lorvirio.alarmmobile.barcode.parser

import com.lorvirio.alarmmobile.barcode.response.ParseBarcodeScanResponse
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class ParseBarcodeScanResponseParser : BaseParser<ParseBarcodeScanResponse>() {

    override fun doParse(parser: XmlPullParser?): ParseBarcodeScanResponse {

        val barcodeScanResponse = ParseBarcodeScanResponse()
        // The loop stops only at an END_TAG back at this depth, so the element that was open on
        // entry is read completely.
        val initialDepth = parser?.getDepth()

        while (true) {

            val eventType = parser?.getEventType()

            if (eventType != null && eventType == XmlPullParser.START_TAG) {

                val tag = parser.name

                // The "pbr" wrapper carries no data of its own, so only its child tags are
                // dispatched.
                if (tag != "pbr") {

                    parseInnerNode(tag, barcodeScanResponse, parser)
                }
            } else if (eventType != null && eventType == XmlPullParser.END_TAG) {

                val currentDepth = parser.getDepth()

                if (initialDepth != null && currentDepth == initialDepth) {

                    break
                }
            }

            // nextTag moves to the next start or end tag, skipping whitespace between elements.
            parser?.nextTag()
        }

        return barcodeScanResponse
    }

    private fun parseInnerNode(
        nodeName: String,
        barcodeScanResponse: ParseBarcodeScanResponse,
        parser: XmlPullParser?
    ) {

        // Tag names other than "pb" are ignored here and simply walked past by the outer loop.
        when (nodeName) {
            "pb" -> barcodeScanResponse.barcodeScanList = ParseBarcodeScanListParser().parse(parser)
        }
    }
}
