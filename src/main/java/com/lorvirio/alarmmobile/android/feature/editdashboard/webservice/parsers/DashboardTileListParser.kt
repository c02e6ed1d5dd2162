package com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.parsers

import com.lorvirio.alarmmobile.android.feature.editdashboard.webservice.responses.DashboardTileItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * Parses the dashboard's tile settings list: one "dtio" element per tile, read from its attributes
 * ("dtt" tile type, "s" shown, "iue" user editable; editable unless stated otherwise).
 */
class DashboardTileListParser : ArrayListParser<DashboardTileItem>() {

    override fun getListElementName(): String = "dtio"

    override fun doParseListElement(parser: XmlPullParser): DashboardTileItem {
        return DashboardTileItem(
            tileType = getInteger(parser, "dtt", 0),
            isSelected = getBoolean(parser, "s", false),
            isUserEditable = getBoolean(parser, "iue", true)
        )
    }
}
