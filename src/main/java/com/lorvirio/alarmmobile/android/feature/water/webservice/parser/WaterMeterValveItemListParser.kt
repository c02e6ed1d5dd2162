/*
 * Builds the list of water meters and valves from "wmvi" elements by handing each one to
 * WaterMeterValveItemParser, which does all the attribute reading for an item.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterMeterValveItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * Each "wmvi" element becomes one WaterMeterValveItem.
 */
class WaterMeterValveItemListParser : ArrayListParser<WaterMeterValveItem>() {

    override fun getListElementName(): String = "wmvi"

    override fun doParseListElement(parser: XmlPullParser): WaterMeterValveItem {
        return WaterMeterValveItemParser().parse(parser)
    }
}
