/*
 * Builds an AmbientEventItem from the attributes of the current XML element. doParse creates a
 * fresh item and passes it, with the same parser, to parseAttributes, which sets every field from
 * a short attribute name. Integer readings are read with -1 as the default, except the feeling
 * value, which uses 0; coordinates use 0.0. Each timestamp is read as a GMT XML date string and
 * stored as epoch milliseconds.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.parser

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response.AmbientEventItem
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class AmbientEventItemParser : BaseParser<AmbientEventItem>() {


    override fun doParse(parser: XmlPullParser?): AmbientEventItem {
        val item = AmbientEventItem()

        parseAttributes(item, parser)

        return item
    }

    /**
     * A null item gets nothing set, because every assignment sits inside item?.let; the parser is
     * only forwarded to the BaseParser getters.
     */
    protected fun parseAttributes(item: AmbientEventItem?, parser: XmlPullParser?) {
        item?.let {
            it.steps = getInteger(parser, "sp", -1)
        }

        item?.let {
            it.stepsTs = BaseStringUtils.parseGmtXmlDate(getString(parser, "sdt", "")).time
        }
        item?.let {
            it.batteryLevel = getInteger(parser, "lvl", -1)
        }
        item?.let {
            it.batteryLevelTs = BaseStringUtils.parseGmtXmlDate(getString(parser, "bdt", "")).time
        }
        item?.let {
            it.batteryState = getInteger(parser, "bst", -1)
        }
        item?.let {
            it.feelingValue = getInteger(parser, "fvl", 0)
        }
        item?.let {
            it.feelingTs = BaseStringUtils.parseGmtXmlDate(getString(parser, "fdt", "")).time
        }
        item?.let {
            it.lat = getDouble(parser, "lat", 0.0)
        }
        item?.let {
            it.long = getDouble(parser, "lon", 0.0)

        }
        item?.let {
            it.locationsTs = BaseStringUtils.parseGmtXmlDate(getString(parser, "ldt", "")).time
        }

    }

    companion object
}
