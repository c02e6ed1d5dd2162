/*
 * Parses a list of SwitchItem elements by giving the base ArrayListParser the element name to
 * match and handing each matched element to a fresh SwitchItemParser.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.parser

import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * listElement defaults to "swi"; GetSwitchesListResponseParser passes "si" instead.
 */
class SwitchItemListParser(private val listElement: String = DEFAULT_LIST_ELEMENT): ArrayListParser<SwitchItem>() {

    companion object {
        internal const val DEFAULT_LIST_ELEMENT = "swi"
    }

    /**
     * Does the main parsing logic for a list item
     */
    override fun doParseListElement(parser: XmlPullParser?): SwitchItem {
        return SwitchItemParser().parse(parser)
    }

    override fun getListElementName(): String {
        return listElement
    }
}
