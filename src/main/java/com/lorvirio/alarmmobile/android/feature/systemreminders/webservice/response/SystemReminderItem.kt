package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response

import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderCardStatusEnum
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem

/**
 * One system reminder card (e.g. a periodic system test): its texts for the card, the
 * confirmation and the dismissal dialogs, which buttons it shows, its image and status. The
 * inherited id is the polled device, reminderId the reminder itself.
 */
class SystemReminderItem : UberPollItem() {
    var hasPendingCommand: Boolean = false
    var reminderId: Long = -1
    var reminderDescription: String = ""
    var reminderType: Int = -1
    var headerText: String = ""
    var bodyText: String = ""
    var confirmationHeaderText: String = ""
    var confirmationBodyText: String = ""
    var confirmationButtonText: String = ""
    var buttonText: String = ""
    var cardStatus: SystemReminderCardStatusEnum? = null
    var permissionValue: PermissionValueEnum? = null
    var imageUrl: String = ""
    var shouldShowDissmissButton: Boolean? = true
    var shouldShowDismissalModal: Boolean = false
    var shouldShowTransitionButton: Boolean? = true
    var shouldEnableTransitionButton: Boolean? = true
    var shouldShowContactSupportButtonOnFail: Boolean? = true
    var dismissalHeaderText: String = ""
    var dismissalButtonText: String = ""
    var dismissalBodyText: String = ""

    override val name: String get() = reminderDescription
}
