/*
 * Collects the values of an element's direct children, starting at that element's start tag. Each
 * child gives its "v" attribute or, without one, its text; values are trimmed and blank ones are
 * skipped.
 */
package com.lorvirio.alarmmobile.barcode.parser

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Reads the values of a "pb" element: one per child element, from its "v" attribute or, without
 * one, its text.
 */
class ParseBarcodeScanListParser : BaseParser<List<String>>() {

    override fun doParse(parser: XmlPullParser?): List<String> {
        val values = ArrayList<String>()
        // A null parser gives an empty list rather than an error.
        if (parser == null) {
            return values
        }
        // The depth of the element being read; its direct children start at one level deeper.
        val initialDepth = parser.depth
        parser.next()
        // Stops at this element's own end tag, or at the document end if that tag never comes.
        while (!(parser.eventType == XmlPullParser.END_TAG && parser.depth == initialDepth)
            && parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG && parser.depth == initialDepth + 1) {
                val attribute = parser.getAttributeValue(null, "v")
                // nextText moves the parser to the child's end tag, so the next() at the bottom of
                // the loop steps past it.
                val value = attribute ?: parser.nextText()
                if (!value.isNullOrBlank()) {
                    values.add(value.trim())
                }
                if (parser.eventType == XmlPullParser.END_TAG && parser.depth == initialDepth) {
                    break
                }
            }
            parser.next()
        }
        return values
    }
}
