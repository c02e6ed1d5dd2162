/*
 * Parses a run of repeated XML elements into a list of SystemReminderItem, handing each element to
 * a new SystemReminderItemParser. The element name is "sri" unless the one-argument constructor
 * supplies another.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.core.webservice.parser.ArrayListParser
import org.xmlpull.v1.XmlPullParser

class SystemReminderItemListParser : ArrayListParser<SystemReminderItem> {
    private var listElementName = "sri"

    constructor() : super() {}
    constructor(name: String) : super() {
        this.listElementName = name
    }

    override fun getListElementName(): String {
        return listElementName
    }

    override fun doParseListElement(parser: XmlPullParser): SystemReminderItem {
        return SystemReminderItemParser().parse(parser)
    }
}
