/*
 * Reads a CameraId from the current XML element's attributes through the BaseParser parse hook.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class CameraIdParser : BaseParser<CameraId>() {

    override fun doParse(parser: XmlPullParser?): CameraId? {
        val model = CameraId()
        parseAttributes(model, parser)

        return model
    }

    fun parseAttributes(cameraId: CameraId, parser: XmlPullParser?) {
        // The -1 passed here matches the CameraId constructor defaults.
        cameraId.deviceId = getInteger(parser, "Id", -1)
        cameraId.unitId = getInteger(parser, "UnitId", -1)
    }

}
