package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser

import org.xmlpull.v1.XmlPullParser

/**
 * Parses the CameraIds list of a camera group: one CameraId element per member camera.
 */
class CameraIdListParser : ArrayListParser<CameraId>() {

    override fun doParseListElement(parser: XmlPullParser): CameraId {
        return CameraIdParser().parse(parser)
    }

    override fun getListElementName(): String {
        return "CameraId"
    }
}
