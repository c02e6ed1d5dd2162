/*
 * Reads one event transparency item from an XML pull stream into a
 * ThermostatEventTransparencyItem. doParse walks the tags from the element where it starts and
 * takes the item's attributes from the element named listElementName. It hands the cmoo element to
 * an integer list parser and returns at the end tag that closes the starting element.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.parser

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyItem
import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatEventTransparencyTypeEnum
import com.lorvirio.alarmmobile.android.webservice.parser.IntegerListParser
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class ThermostatEventTransparencyItemParser(
    private val listElementName: String
) : BaseParser<ThermostatEventTransparencyItem>() {

    override fun doParse(parser: XmlPullParser): ThermostatEventTransparencyItem {
        val thermostatEventTransparencyItem = ThermostatEventTransparencyItem()

        // Depth of the starting element; an END_TAG reports the same depth as its START_TAG, so
        // this value identifies the closing tag of the whole item.
        val depth = parser.depth
        while (true) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    // Other tags are skipped, but the loop still walks into their children, so a
                    // cmoo or listElementName tag nested deeper is still handled.
                    when (parser.name) {
                        listElementName -> parseAttributes(thermostatEventTransparencyItem, parser)
                        "cmoo" -> {
                            thermostatEventTransparencyItem.confirmModeOptOuts =
                                IntegerListParser("cmooi").parse(parser)
                        }
                        else -> {
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.depth == depth) {
                        return thermostatEventTransparencyItem
                    }
                }
                else -> {
                }
            }
            // nextTag skips whitespace text but throws an XmlPullParserException on any other
            // text, so the item must contain only elements.
            parser.nextTag()
        }
    }

    protected fun parseAttributes(eventTransparencyItem: ThermostatEventTransparencyItem, parser: XmlPullParser?) {
        // With a null parser nothing is set, and the item keeps the values it already had.
        if (parser != null) {
            //Attributes

            //Parse the opt out type identifier
            val eventTransparencyType = getInteger(
                parser,
                "ett",
                ThermostatEventTransparencyTypeEnum.Unknown.value
            )
            eventTransparencyItem.eventTransparancyType = ThermostatEventTransparencyTypeEnum.fromInt(eventTransparencyType)

            //parse the device id
            eventTransparencyItem.deviceId = getInteger(parser, "did", -1)

            //parse the icon enum
            val iconValue = getInteger(parser, "icn", BackendImagesEnum.NOT_SET.value)
            eventTransparencyItem.icon = BackendImagesEnum.fromInt(iconValue)

            //parse the short event decscription text
            eventTransparencyItem.shortEventDescriptionText = getString(parser, "sdecs", "")

            //parse the event description text
            eventTransparencyItem.eventDescriptionText = getString(parser, "edesc", "")

            //parse the opt out confirmation string
            eventTransparencyItem.optOutConfirmationText = getString(parser, "ooc", "")

            //parse the confirmation flag for set point up changes.
            eventTransparencyItem.confirmationSetpointUpAction = getBoolean(parser, "csua", false)

            //parse the confirmation flag for set point down changes.
            eventTransparencyItem.confirmationSetpointDownAction = getBoolean(parser, "csda", false)
        }
    }
}
