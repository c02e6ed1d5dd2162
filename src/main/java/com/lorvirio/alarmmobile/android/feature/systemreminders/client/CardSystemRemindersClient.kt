/*
 * Client contract for the reminders card: one request moves a reminder, named by container id and
 * reminder id, to the given state.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.client

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface CardSystemRemindersClient : AlarmClient {

    fun doTransitionSystemReminderStateRequest(containerId: Int, reminderId: Long, systemReminderStateEnum: SystemReminderStateEnum)
}
