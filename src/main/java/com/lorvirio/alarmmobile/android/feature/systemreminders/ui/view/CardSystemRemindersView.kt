/*
 * The reminders card presenter drives this view: it fills texts and dialogs from a
 * SystemReminderItem, chooses which buttons and whether the image appear, loads the image, opens
 * contact support, and shows or hides the card.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view

import com.lorvirio.alarmmobile.android.feature.systemreminders.presenter.CardSystemRemindersPresenter
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.util.ImageUrl

interface CardSystemRemindersView : AlarmView<CardSystemRemindersPresenter> {
    fun launchContactSupport()
    fun loadImage(url: ImageUrl)
    /**
     * The contact button stays hidden and the image stays shown unless a caller passes the last
     * two flags.
     */
    fun setCardLayout(isDismissable: Boolean, isActionButtonVisible: Boolean, isActionButtonEnabled: Boolean,
                      isContactButtonVisible: Boolean = false, isImageHidden: Boolean = false)
    fun setText(systemReminderItem: SystemReminderItem)
    fun showConfirmationDialog(systemReminderItem: SystemReminderItem)
    fun showDismissTestDialog(systemReminderItem: SystemReminderItem)
    fun showDismissTestResultsDialog(systemReminderItem: SystemReminderItem)
    fun toggleCard(animate: Boolean)
}
