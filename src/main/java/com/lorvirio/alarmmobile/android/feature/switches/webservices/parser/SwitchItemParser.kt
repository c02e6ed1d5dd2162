/*
 * Builds one SwitchItem from the attributes of the current XML element. No child nodes are read,
 * so every field comes from an attribute such as "id", "cid" or "ss".
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.parser

import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchItem
import com.lorvirio.alarmmobile.android.feature.switches.model.SwitchType
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SwitchItemParser: BaseParser<SwitchItem>() {

    companion object {
        internal const val ID           = "id"
        internal const val CUSTOMER_ID  = "cid"
        internal const val GD_ID        = "gdid"
        internal const val NAME         = "name"
        internal const val SWITCH_STATE = "ss"
        internal const val SWITCH_TYPE  = "st"
        internal const val ICON         = "icn"
    }

    override fun doParse(parser: XmlPullParser?): SwitchItem {
        val deviceResponse = SwitchItem()

        parseAttributes(deviceResponse, parser)

        return deviceResponse
    }

    /**
     * Parses a SwitchItem's attributes
     */
    protected fun parseAttributes(response: SwitchItem, parser: XmlPullParser?) {
        // With no parser, the item is returned as its constructor left it, and none of the fields
        // below are set.
        if (parser == null) {
            return
        }

        // Parse the attributes of the given object
        response.id = getInteger(parser, ID, 0)
        response.clientId = getInteger(parser, CUSTOMER_ID, 0)
        response.globalDeviceId = getInteger(parser, GD_ID, 0)
        response.name = getString(parser, NAME, "")
        response.state = getInteger(parser, SWITCH_STATE, 0)
        response.type = SwitchType.fromInt(getInteger(parser, SWITCH_TYPE, 0))
        response.icon = getInteger(parser, ICON, 0)
    }
}
