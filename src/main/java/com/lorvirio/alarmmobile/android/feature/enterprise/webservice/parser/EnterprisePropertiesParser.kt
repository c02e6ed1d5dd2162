/*
 * Turns an enterprise properties element into an EnterpriseProperties object. It starts from an
 * empty object and fills it as child tags appear. The ep tag gives scalar attributes. The sgl and
 * sgmil tags go to nested list parsers, which read their own subtrees.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.parser

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser

import org.xmlpull.v1.XmlPullParser

class EnterprisePropertiesParser : BaseParser<EnterpriseProperties>() {
    override fun doParse(parser: XmlPullParser): EnterpriseProperties? {
        val `object` = EnterpriseProperties.getEmptyObject()

        // The depth on entry marks this element. The loop stops only at an end tag at this same
        // depth, so end tags of nested children do not stop it early.
        val outerDepth = parser.depth
        while (true) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val name = parser.name
                when (name) {
                    "ep" -> parseAttributes(`object`, parser)
                    "sgl" -> `object`.systemGroups = SystemGroupListParser().parse(parser)
                    "sgmil" ->
                        `object`.systemGroupMenuItems =
                            SystemGroupMenuListParser().parse(parser)
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.depth == outerDepth) {
                break
            }

            parser.nextTag()
        }

        return `object`
    }

    protected fun parseAttributes(response: EnterpriseProperties, parser: XmlPullParser) {
        // The third argument of each getter is the fallback: an empty string, -1 or false.
        response.standaloneUnitCustomerIds = getString(parser, "saucids", "")
        response.selectedSystemGroupId = getInteger(parser, "ssgi", -1)
        response.supportsEnterpriseGroups = getBoolean(parser, "seg", false)
    }
}
