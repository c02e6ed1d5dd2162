/*
 * Builds a SystemGroup from the attributes of the current tag: group id, description and a string
 * of unit customer ids. It does not move the parser.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroup
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class SystemGroupItemParser : BaseParser<SystemGroup>() {

    override fun doParse(parser: XmlPullParser): SystemGroup? {
        val response = SystemGroup.getEmptyObject()
        parseAttributes(response, parser)
        return response
    }

    protected fun parseAttributes(response: SystemGroup, parser: XmlPullParser) {
        // The third argument is the fallback passed to each getter, here -1 for the group id.
        response.groupId = getInteger(parser, "gid", -1)
        response.groupDescription = getString(parser, "gd", "")
        response.unitCustomerIds = getString(parser, "sucids", "")
    }
}
