/*
 * Reads one geofence element into an AmbientFenceInfo taken wholly from its attributes. doParse
 * creates the object and fills it through parseAttributes. No child elements are read.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientFenceInfo
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class AmbientFenceItemParser : BaseParser<AmbientFenceInfo>() {

    override fun doParse(parser: XmlPullParser?): AmbientFenceInfo {
        val fenceInfo = AmbientFenceInfo()
        parseAttributes(fenceInfo, parser)
        return fenceInfo
    }

    protected fun parseAttributes(fenceInfo: AmbientFenceInfo?, parser: XmlPullParser?) {
        // With a null fenceInfo, Kotlin skips each safe-call assignment without evaluating its
        // right side, so no attribute is read. Missing id and status fall back to -1, and the name
        // to an empty string.
        fenceInfo?.fenceId = getLong(parser, "fi", -1L)
        fenceInfo?.fenceName = getString(parser, "fn", "")
        fenceInfo?.fenceStatus = getInteger(parser, "fs", -1)
        // The priority type falls back to 0, not -1 like the id and status.
        fenceInfo?.fencePriorityType = getInteger(parser, "fpt", 0)
        // "fdt" is parsed as a GMT XML date, and the .time of that result is stored as fenceTs.
        fenceInfo?.fenceTs = BaseStringUtils.parseGmtXmlDate(getString(parser, "fdt", "")).time
    }

    companion object
}
