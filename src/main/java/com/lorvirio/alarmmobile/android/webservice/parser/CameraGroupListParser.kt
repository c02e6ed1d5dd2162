/*
 * Parses a list of camera groups by handing each CameraGroup element to CameraGroupItemParser.
 */
package com.lorvirio.alarmmobile.android.webservice.parser

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

class CameraGroupListParser : ArrayListParser<CameraGroupItem>() {

    override fun doParseListElement(parser: XmlPullParser): CameraGroupItem {
        // A fresh item parser is made for each element, so no state carries over between groups.
        val cameraGroupItemParser = CameraGroupItemParser()
        return cameraGroupItemParser.parse(parser)
    }

    override fun getListElementName(): String {
        return "CameraGroup"
    }
}
