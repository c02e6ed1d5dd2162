/*
 * Parses the transition response whose root element is "tsrsr", letting the base parser handle
 * shared response content and routing each "sr" child to a list parser for the reminder items.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import org.xmlpull.v1.XmlPullParser

class TransitionSystemReminderStateResponseParser : BaseResponseParser<TransitionSystemReminderStateResponse>() {
    override fun doParse(parser: XmlPullParser): TransitionSystemReminderStateResponse {
        val response = TransitionSystemReminderStateResponse()
        parseResponse("tsrsr", response, parser)
        return response
    }

    override fun parseInnerNode(name: String, response: TransitionSystemReminderStateResponse, parser: XmlPullParser) {
        when (name) {
            "sr" -> {
                // A new list parser with its default item element name "sri" is made for each "sr"
                // node; any other child name goes to the base parser.
                val systemRemindersListParser = SystemReminderItemListParser()
                val systemReminderItems = systemRemindersListParser.parse(parser)
                response.systemReminderItems = systemReminderItems
            }
            else -> super.parseInnerNode(name, response, parser)
        }
    }
}
