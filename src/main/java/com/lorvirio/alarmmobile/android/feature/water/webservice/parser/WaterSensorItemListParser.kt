/*
 * Turns a list of "wsi" elements into WaterSensorItem objects; the ArrayListParser base gathers
 * the list and calls doParseListElement once for each element.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * Each "wsi" element becomes one WaterSensorItem.
 */
class WaterSensorItemListParser : ArrayListParser<WaterSensorItem>() {

    override fun getListElementName(): String = "wsi"

    override fun doParseListElement(parser: XmlPullParser): WaterSensorItem {
        // id, cid (customer), wn (name), ws (status) and malf (in malfunction)
        val item = WaterSensorItem()
        // The fallbacks are 0 for id, customer and status, an empty name and false for
        // malfunction, the same as for these attributes in SumpPumpItemListParser.
        item.id = getInteger(parser, "id", 0)
        item.setCustomerId(getInteger(parser, "cid", 0))
        item.waterName = getString(parser, "wn", "")
        item.waterStatus = getInteger(parser, "ws", 0)
        item.isInMalfunction = getBoolean(parser, "malf", false)
        return item
    }
}
