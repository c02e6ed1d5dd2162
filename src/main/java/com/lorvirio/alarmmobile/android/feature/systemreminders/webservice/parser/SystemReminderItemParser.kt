/*
 * Builds one SystemReminderItem from the attributes of the current XML element, without reading
 * child elements. Every field comes from a short attribute name with a fallback used when the
 * attribute is absent, so a sparse element still yields a fully populated item.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.parser

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderCardStatusEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.core.webservice.parser.BaseParser
import org.xmlpull.v1.XmlPullParser

class SystemReminderItemParser : BaseParser<SystemReminderItem>() {
    override fun doParse(parser: XmlPullParser): SystemReminderItem {
        val response = SystemReminderItem()
        parseAttributes(response, parser)
        return response
    }

    protected fun parseAttributes(response: SystemReminderItem, parser: XmlPullParser) {
        // Missing numeric ids become -1; the polling listener reads hasPendingCommand and
        // reminderId from here and polls by id.
        response.setCustomerId(getInteger(parser, "cid", -1))
        response.id = getInteger(parser, "id", -1)
        response.hasPendingCommand = getBoolean(parser, "hpc", false)
        response.reminderId = getLong(parser, "rid", -1)
        response.reminderDescription = getString(parser, "name", "")
        response.reminderType = getInteger(parser, "rt", -1)
        response.headerText = getString(parser, "ht", "")
        response.bodyText = getString(parser, "bt", "")
        response.confirmationHeaderText = getString(parser, "cht", "")
        response.confirmationBodyText = getString(parser, "cbt", "")
        response.confirmationButtonText = getString(parser, "cbtnt", "")
        response.buttonText = getString(parser, "btnt", "")
        // Card status and permission arrive as integers defaulting to 0 and are turned into enum
        // values by fromInt.
        response.cardStatus = SystemReminderCardStatusEnum.fromInt(getInteger(parser, "cs", 0))
        response.permissionValue = PermissionValueEnum.fromInt(getInteger(parser, "pv", 0))
        response.imageUrl = getString(parser, "iu", "")
        // Display flags default to true, so an absent attribute leaves that button shown, except
        // the dismissal modal, which defaults to hidden.
        response.shouldShowDissmissButton = getBoolean(parser, "ssdb", true)
        response.shouldShowDismissalModal = getBoolean(parser, "ssdm", false)
        response.shouldShowTransitionButton = getBoolean(parser, "sstb", true)
        response.shouldEnableTransitionButton = getBoolean(parser, "setb", true)
        response.shouldShowContactSupportButtonOnFail = getBoolean(parser, "sscsbf", true)
        // The dismissal texts pair "dht" with the header, "dbot" with the button and "dbut" with
        // the body.
        response.dismissalHeaderText = getString(parser, "dht", "")
        response.dismissalButtonText = getString(parser, "dbot", "")
        response.dismissalBodyText = getString(parser, "dbut", "")
    }
}
