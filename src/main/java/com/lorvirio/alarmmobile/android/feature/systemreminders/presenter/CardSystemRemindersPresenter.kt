/*
 * Presenter contract for the system reminders card, pairing CardSystemRemindersView with
 * CardSystemRemindersClient. The view reports button clicks and whether the reminder's image
 * loaded, and the presenter can also be asked directly to send a reminder to a chosen state.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.presenter

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClient
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view.CardSystemRemindersView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardSystemRemindersPresenter : AlarmPresenter<CardSystemRemindersView, CardSystemRemindersClient> {
    fun contactSupportButtonClicked()
    fun dismissButtonClicked()
    fun onImageLoadComplete(success: Boolean)
    fun sendTransitionSystemReminderStateRequest(systemReminderStateEnum: SystemReminderStateEnum)
    fun transitionButtonClicked()
}
