/*
 * Turns a list of "spi" elements into SumpPumpItem objects; the ArrayListParser base gathers the
 * list and calls doParseListElement once for each element.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

/**
 * Each "spi" element becomes one SumpPumpItem.
 */
class SumpPumpItemListParser : ArrayListParser<SumpPumpItem>() {

    override fun getListElementName(): String = "spi"

    override fun doParseListElement(parser: XmlPullParser): SumpPumpItem {
        // The water sensor attributes plus sas (alert status) and awsid (associated water sensor)
        val item = SumpPumpItem()
        // Every attribute is read with a fallback: 0 for id, customer, status, alert status and
        // associated sensor, an empty name, and false for malfunction.
        item.id = getInteger(parser, "id", 0)
        item.setCustomerId(getInteger(parser, "cid", 0))
        item.waterName = getString(parser, "wn", "")
        item.waterStatus = getInteger(parser, "ws", 0)
        item.isInMalfunction = getBoolean(parser, "malf", false)
        item.sumpPumpAlertStatus = getInteger(parser, "sas", 0)
        // The first five attributes are read exactly as in WaterSensorItemListParser.
        item.associatedWaterSensorDeviceId = getInteger(parser, "awsid", 0)
        return item
    }
}
