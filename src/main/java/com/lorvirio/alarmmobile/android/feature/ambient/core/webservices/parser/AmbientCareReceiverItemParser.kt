/*
 * Builds an AmbientCareReceiverItem from an XML pull stream by walking tags until it reaches the
 * end tag at the depth where it started. The "acr" tag supplies the scalar fields through
 * parseAttributes, while "acp", "evts" and "gfis" hand the same parser instance to nested parsers
 * for permissions, events and fences. The loop moves on with nextTag after each event it handles,
 * so parsing resumes from wherever a nested parser left the shared stream.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.parser

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AmbientEventsListParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.AmbientFencesListParser
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response.AmbientEventItem
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverPermissions
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException

class AmbientCareReceiverItemParser : BaseResponseParser<AmbientCareReceiverItem>() {

    @Throws(XmlPullParserException::class, IOException::class)
    override fun doParse(parser: XmlPullParser): AmbientCareReceiverItem {
        val item = AmbientCareReceiverItem()
        // Depth is recorded on entry, and the loop returns only on an END_TAG at this same depth,
        // so end tags of deeper nested elements are passed over.
        val depth = parser.depth

        while (true) {
            when (parser.eventType) {

                XmlPullParser.START_TAG -> {
                    // Tag names other than these four match no branch and are skipped by the
                    // nextTag call below.
                    when (parser.name) {
                        "acr" -> parseAttributes(item, parser)
                        "acp" -> {
                            val permissions: AmbientCareReceiverPermissions

                            permissions = AmbientCareReceiverPermissionsParser().parse(parser)
                            item.ambientCareReceiverPermissions = permissions
                        }
                        "evts" -> {
                            val events: MutableList<AmbientEventItem>

                            events = AmbientEventsListParser().parse(parser)
                            item.events = events
                        }
                        "gfis" -> {
                            item.fences = AmbientFencesListParser().parse(parser)
                        }
                    }
                }

                XmlPullParser.END_TAG -> {
                    if (parser.depth == depth) {
                        return item
                    }
                }
            }
            // XmlPullParser.nextTag skips whitespace and throws XmlPullParserException if it meets
            // other text or an event that is not a start or end tag.
            parser.nextTag()
        }
    }

    /**
     * Base attributes are read first through super, then each field is set with its fallback: -1
     * for both ids and the step average, 0 for the status codes, and an empty string for text. A
     * null item turns every assignment into a no-op through the safe calls.
     */
    override fun parseAttributes(item: AmbientCareReceiverItem?, parser: XmlPullParser?) {
        super.parseAttributes(item, parser)

        item?.customerId = getInteger(parser, "cid", -1)
        item?.careReceiverId = getInteger(parser, "rid", -1)
        item?.nickName = getString(parser, "nn", "")
        item?.userEmail = getString(parser, "ue", "")
        item?.profilePhotoUrl = getString(parser, "url", "")
        item?.lastActivityDescription = getString(parser, "lad", "")
        item?.flagIndicator = getInteger(parser, "fi", 0)
        item?.inviteStatus = getInteger(parser, "ins", 0)
        item?.issuesStatus = getInteger(parser, "iss", 0)
        item?.feelingStatus = getInteger(parser, "fls", 0)
        item?.movingAverageSteps = getInteger(parser, "mas", -1)
    }

    companion object
}
