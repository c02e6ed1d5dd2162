package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * The menu items of a system group, one "sgmi" element each.
 */
class SystemGroupMenuListParser : ArrayListParser<SystemGroupMenuItem>() {

    override fun getListElementName(): String = "sgmi"

    override fun doParseListElement(parser: XmlPullParser): SystemGroupMenuItem? = SystemGroupMenuItemParser().parse(parser)
}
