/*
 * Starts polling for a returned system reminder that still has a pending command once a transition
 * request succeeds. notifyTokenValid runs the base handling first, then passes the response items
 * and the request's reminder id to pollSystemReminders, which sits in the companion so it can be
 * called without a listener instance.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.listener

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.request.TransitionSystemReminderStateRequest
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

class TransitionSystemReminderStateRequestListener(
        request: TransitionSystemReminderStateRequest,
        appInstance: AlarmApplication
) : BaseModelRequestListener<TransitionSystemReminderStateResponse>(request, appInstance) {
    /**
     * Copied from the request at construction because the response handler needs it later; -1
     * makes pollSystemReminders fall back to the first item's reminder.
     */
    private val mReminderId: Long = request.reminderId

    override fun notifyTokenValid(response: TransitionSystemReminderStateResponse) {
        super.notifyTokenValid(response)
        pollSystemReminders(mApplication, response.systemReminderItems, mReminderId)
    }

    companion object {
        fun pollSystemReminders(application: AlarmApplication, systemReminderItems: ArrayList<SystemReminderItem>, selectedReminderId: Long) {
            if (systemReminderItems.isEmpty()) return

            //If no reminder ID was passed in, default to using the first one
            val reminderId = if (selectedReminderId == -1L) systemReminderItems[0].reminderId else selectedReminderId
            val systemReminderIdsToPoll: ArrayList<Int> = ArrayList()
            for (reminderItem in systemReminderItems) {
                // Example: selected id 7 and items with reminderIds 5, 7, 7, both 7s pending: only
                // the first 7's item id is added because break ends the loop, so at most one id is
                // polled.
                if (reminderItem.hasPendingCommand && reminderId == reminderItem.reminderId) {
                    systemReminderIdsToPoll.add(reminderItem.id)
                    break
                }
            }

            if (systemReminderIdsToPoll.isEmpty()) return

            application.uberPollingManager.startPollingSystemReminders(systemReminderIdsToPoll)
        }
    }
}
