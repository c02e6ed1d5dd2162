/*
 * Builds a CameraGroupItem from the current XML element. The element's attributes are read first,
 * while the parser still sits on its start tag. Child tags are then walked until the element's own
 * end tag, and a CameraIds child is handed to CameraIdListParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraIdListParser
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parses the response for data on a Camera Group
 */
class CameraGroupItemParser : BaseParser<CameraGroupItem>() {
    override fun doParse(parser: XmlPullParser): CameraGroupItem {
        val cameraGroupItem = CameraGroupItem()
        parseAttributes(cameraGroupItem, parser)

        // Depth of the group element itself. Only an END_TAG at this same depth is the group's own
        // closing tag, so end tags of nested children do not stop the loop.
        val depth = parser.depth

        while (true) {
            val eventType = parser.eventType

            // Any start tag other than CameraIds, including the group's own at entry, falls
            // through to nextTag without being read.
            if (eventType == XmlPullParser.START_TAG) {
                val name = parser.name
                if (name != null) {
                    when (name) {
                        "CameraIds" -> cameraGroupItem.cameraIds = CameraIdListParser().parse(parser)
                    }
                }
            } else if (eventType == XmlPullParser.END_TAG && parser.depth == depth) {
                break
            }
            // nextTag moves to the next start or end tag and throws on non-whitespace text, so the
            // loop only ever sees tag events.
            parser.nextTag()
        }

        return cameraGroupItem
    }

    protected fun parseAttributes(cameraGroupItem: CameraGroupItem, parser: XmlPullParser?) {
        cameraGroupItem.groupType = getInteger(parser, "GroupType", 0)
        cameraGroupItem.id = getLong(parser, "Id", 0)
        cameraGroupItem.name = getString(parser, "Name", "")
        cameraGroupItem.order = getInteger(parser, "Order", 0)
    }
}
