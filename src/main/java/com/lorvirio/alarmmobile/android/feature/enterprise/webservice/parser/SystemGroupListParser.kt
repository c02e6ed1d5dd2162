/*
 * Collects the system groups of a login, handing each "sg" element to its own item parser.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroup
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * The system groups of a login, one "sg" element each.
 */
class SystemGroupListParser : ArrayListParser<SystemGroup>() {

    override fun getListElementName(): String = "sg"

    /**
     * A new item parser per element, so no parser state carries over between groups; the result
     * may be null.
     */
    override fun doParseListElement(parser: XmlPullParser): SystemGroup? = SystemGroupItemParser().parse(parser)
}
