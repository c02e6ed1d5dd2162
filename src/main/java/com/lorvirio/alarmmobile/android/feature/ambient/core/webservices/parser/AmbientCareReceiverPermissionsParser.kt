/*
 * Reads the permission attributes of the current element into a new
 * AmbientCareReceiverPermissions; doParse has no tag loop of its own and only reads attributes.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.parser

import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverPermissions
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class AmbientCareReceiverPermissionsParser : BaseParser<AmbientCareReceiverPermissions>() {

    override fun doParse(xmlPullParser: XmlPullParser): AmbientCareReceiverPermissions {
        val response = AmbientCareReceiverPermissions()

        parseAttributes(response, xmlPullParser)

        return response
    }

    /**
     * A missing "apd" or "add" attribute leaves an empty string.
     */
    protected fun parseAttributes(response: AmbientCareReceiverPermissions, xmlPullParser: XmlPullParser) {
        response.ambientPrimaryDeviceKey = getString(xmlPullParser, "apd", "")
        response.ambientPrimaryDeviceDescription = getString(xmlPullParser, "add", "")

        // The three accept flags and the two permission flags are read from separate attributes,
        // and each one is false when its attribute is absent.
        response.dataShareAccept = getBoolean(xmlPullParser, "dsa", false)
        response.gpsAccept = getBoolean(xmlPullParser, "ga", false)
        response.stepsAccept = getBoolean(xmlPullParser, "sa", false)

        response.gpsPermission = getBoolean(xmlPullParser, "gp", false)
        response.stepsPermission = getBoolean(xmlPullParser, "sp", false)
    }

    companion object
}
