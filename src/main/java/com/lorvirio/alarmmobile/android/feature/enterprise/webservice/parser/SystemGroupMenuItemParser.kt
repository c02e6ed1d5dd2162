/*
 * Builds a SystemGroupMenuItem from the attributes of the current tag, reading a title and an
 * integer menu type.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class SystemGroupMenuItemParser : BaseParser<SystemGroupMenuItem>() {
    override fun doParse(parser: XmlPullParser): SystemGroupMenuItem? {
        val response = SystemGroupMenuItem.getEmptyObject()
        parseAttributes(response, parser)
        return response
    }

    protected fun parseAttributes(response: SystemGroupMenuItem, parser: XmlPullParser) {
        response.title = getString(parser, "t", "")
        // The integer read from mt, with 0 as the fallback, is turned into a
        // SystemGroupMenuItemEnum by its Converter. Which entry 0 gives depends on that converter.
        response.menuType = SystemGroupMenuItemEnum.Converter.fromInt(getInteger(parser, "mt", 0))
    }
}
