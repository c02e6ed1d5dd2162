package com.lorvirio.alarmmobile.android.feature.water.webservice.parser

import com.lorvirio.alarmmobile.android.feature.devicesettings.businessobject.slidersetting.BackendImagesEnum
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterIssueItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

/**
 * Reads the "wi" children of the water meter element the parser is on (icn icon, desc description,
 * ds detection start) and leaves the parser on that element's end tag.
 */
class WaterIssueItemListParser : BaseParser<ArrayList<WaterIssueItem>>() {

    override fun doParse(parser: XmlPullParser): ArrayList<WaterIssueItem> {
        val issues = ArrayList<WaterIssueItem>()
        val depth = parser.depth
        var eventType = parser.next()
        while (!(eventType == XmlPullParser.END_TAG && parser.depth == depth) && eventType != XmlPullParser.END_DOCUMENT) {
            if (eventType == XmlPullParser.START_TAG && parser.name == "wi") {
                issues.add(WaterIssueItem(
                        BackendImagesEnum.fromInt(getInteger(parser, "icn", BackendImagesEnum.NOT_SET.value)),
                        getString(parser, "desc", ""),
                        getString(parser, "ds", "")))
            }
            eventType = parser.next()
        }
        return issues
    }
}
