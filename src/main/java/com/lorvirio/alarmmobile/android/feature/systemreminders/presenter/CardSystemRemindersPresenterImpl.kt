/*
 * Runs one system reminder card: it picks a reminder from a transition response, holds it in
 * systemReminderItem, loads its image and pushes layout and text to the view. Responses reach
 * updateUi either through onUpdate or through doRefreshCalled, which reads the application's
 * cached response. The button handlers read the held item to choose between showing a dialog and
 * sending a transition request through the client. onDestroyView clears the held item and
 * imageLoadFailed, so the next update picks a fresh card.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderCardStatusEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClient
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClientImpl
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view.CardSystemRemindersView
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.CollectionUtils
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseLogger
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class CardSystemRemindersPresenterImpl(application: AlarmApplication)
    : AlarmPresenterImpl<CardSystemRemindersView, CardSystemRemindersClient>(application),
    CardSystemRemindersPresenter {

    /**
     * The reminder currently shown. Null means no card is held, and updateUi then takes the first
     * entry of the list.
     */
    private var systemReminderItem: SystemReminderItem? = null
    /**
     * Holds the last image load result. While it is true, each update hides the card and loads the
     * image again.
     */
    private var imageLoadFailed: Boolean = false

    override fun onDestroyView() {
        super.onDestroyView()

        systemReminderItem = null
        imageLoadFailed = false
    }

    override fun createClient(): CardSystemRemindersClient {
        return CardSystemRemindersClientImpl(mAlarmApplication, mAlarmApplication.getRequestProcessor(), this)
    }

    /**
     * Only transition responses are handled; any other response type, and a null response, is
     * ignored.
     */
    override fun <T : BaseResponse> onUpdate(response: T?, extraData: Bundle) {
        if (response is TransitionSystemReminderStateResponse) {
            handleTransitionSystemReminderStateResponse(response)
        }
    }

    private fun handleTransitionSystemReminderStateResponse(response: TransitionSystemReminderStateResponse) {
        updateUi(response)
    }

    private fun updateUi(response: TransitionSystemReminderStateResponse?) {
        val cardSystemRemindersView = view

        if (cardSystemRemindersView != null) {
            // A null response or an empty reminder list hides the card and drops the held item.
            if (response == null) {
                removeCard()
                return
            }

            val systemReminderItemList = response.systemReminderItems

            if (CollectionUtils.isNullOrEmpty(systemReminderItemList)) {
                removeCard()
                return
            }

            // The card stays hidden until onImageLoadComplete(true) shows it again after the
            // retried load.
            if (imageLoadFailed) {
                cardSystemRemindersView.toggleCard(false)
            }

            // Already showing a card, find the same card. If not found, remove the card
            if (systemReminderItem != null) {
                var systemReminderItemFound = false
                // Matches on reminderId and swaps in the fresh copy, so the status and button
                // flags from the new response are used; for example, holding id 7 against list ids
                // 3 and 7 takes the second entry.
                for (l in systemReminderItemList) {
                    val issueId = { systemReminderItem?.reminderId }.invoke()
                    if (issueId != null) {
                        if (issueId == l.reminderId) {
                            systemReminderItem = l
                            systemReminderItemFound = true
                            break
                        }
                    }
                }

                // The held reminder is gone from the response, so the card is removed instead of
                // switching to another reminder.
                if (!systemReminderItemFound) {
                    removeCard()
                    return
                }

                if (imageLoadFailed) {
                    loadImage()
                }
            } else {
                // With no card held, the first reminder is taken; the list is known to be
                // non-empty here, so index 0 exists.
                systemReminderItem = systemReminderItemList[0]
                loadImage()
            }

            setViewLayout()
        }
    }

    /**
     * State is cleared only when a view is attached; with no view, the held item is kept.
     */
    private fun removeCard() {
        val cardSystemRemindersView = view
        if (cardSystemRemindersView != null) {
            systemReminderItem = null
            cardSystemRemindersView.toggleCard(false)
        }
    }

    /**
     * FAILED cards get the five-argument layout, which adds the contact-support flag and the
     * reminder-type check; every other status uses only the three button flags. The text is set
     * after the layout.
     */
    private fun setViewLayout() {
        val cardSystemRemindersView = view

        if (cardSystemRemindersView != null && systemReminderItem != null) {
            when (systemReminderItem?.cardStatus) {
                SystemReminderCardStatusEnum.FAILED -> {
                    val shouldShowDismissButton = systemReminderItem?.shouldShowDissmissButton!!
                    val shouldShowTransitionButton = systemReminderItem?.shouldShowTransitionButton!!
                    val shouldEnableTransitionButton = systemReminderItem?.shouldEnableTransitionButton!!
                    val shouldShowContactSupportButton = systemReminderItem?.shouldShowContactSupportButtonOnFail!!
                    // True only when reminderType is exactly 1, so a type of 2 gives false.
                    val canTransitionReminderType = systemReminderItem?.reminderType!! == 1
                    cardSystemRemindersView.setCardLayout(shouldShowDismissButton,
                        shouldShowTransitionButton,
                        shouldEnableTransitionButton,
                        shouldShowContactSupportButton,
                        canTransitionReminderType)
                }
                else -> cardSystemRemindersView.setCardLayout(systemReminderItem?.shouldShowDissmissButton!!,
                    systemReminderItem?.shouldShowTransitionButton!!,
                    systemReminderItem?.shouldEnableTransitionButton!!)
            }

            cardSystemRemindersView.setText(systemReminderItem!!)
        }
    }

    /**
     * When shouldShowDismissalModal is set, an UNKNOWN status shows the dismiss-test dialog and
     * any other status shows the results dialog. Otherwise DISMISS is sent at once. Nothing
     * happens without a held item and a view.
     */
    override fun dismissButtonClicked() {
        val systemReminder = systemReminderItem

        if (systemReminder != null) {
            val cardSystemRemindersView = view
            if (cardSystemRemindersView != null) {
                if (systemReminder.shouldShowDismissalModal) {
                    when (systemReminder.cardStatus) {
                        SystemReminderCardStatusEnum.UNKNOWN -> cardSystemRemindersView.showDismissTestDialog(systemReminder)
                        else -> cardSystemRemindersView.showDismissTestResultsDialog(systemReminder)
                    }
                } else {
                    sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.DISMISS)
                }
            }
        }
    }

    override fun contactSupportButtonClicked() {
        val cardSystemRemindersView = view
        cardSystemRemindersView?.launchContactSupport()
    }

    /**
     * Cards that are not DIRTY ask for confirmation only when confirmationBodyText is non-empty;
     * an empty text sends START_ACTION straight away.
     */
    override fun transitionButtonClicked() {
        val cardSystemRemindersView = view

        if (cardSystemRemindersView != null && systemReminderItem != null) {
            when (systemReminderItem?.cardStatus) {
                // Dirty cards are postponed
                SystemReminderCardStatusEnum.DIRTY ->
                    sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.POSTPONE)
                else -> if (systemReminderItem?.confirmationBodyText!!.isNotEmpty()) {
                    cardSystemRemindersView.showConfirmationDialog(systemReminderItem!!)
                } else {
                    sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.START_ACTION)
                }
            }
        }
    }

    /**
     * Re-runs updateUi on the application's cached transition response, passing null through when
     * getCachedResponse returns none.
     */
    override fun doRefreshCalled() {
        updateUi(mAlarmApplication.getCachedResponse(TransitionSystemReminderStateResponse::class.java))
    }

    /**
     * Records a failure so the next update retries the image, and shows or hides the card to match
     * the result. It is ignored when no view is attached.
     */
    override fun onImageLoadComplete(success: Boolean) {
        val cardSystemRemindersView = view

        if (cardSystemRemindersView != null) {
            imageLoadFailed = !success
            cardSystemRemindersView.toggleCard(success)
        }
    }

    /**
     * Sends the selected customer id as the containerId along with the held reminder's id. Nothing
     * is sent without both a client and a held item.
     */
    override fun sendTransitionSystemReminderStateRequest(systemReminderStateEnum: SystemReminderStateEnum) {
        val cardSystemRemindersClient = client

        if (cardSystemRemindersClient != null && systemReminderItem != null) {
            // A NullPointerException raised while building or queueing the request is logged with
            // the transition type instead of propagating.
            try {
                cardSystemRemindersClient.doTransitionSystemReminderStateRequest(
                    mAlarmApplication.selectedCustomerId,
                    systemReminderItem!!.reminderId, systemReminderStateEnum)
            } catch (e: NullPointerException) {
                BaseLogger.e(e, "Null item unexpectedly found in System Reminders for transition type: $systemReminderStateEnum")
            }
        }
    }

    private fun loadImage() {
        val view = view

        if (view == null || systemReminderItem == null) return

        // Report a missing image, otherwise load it through the cached image url
        val imageUrl = systemReminderItem?.imageUrl
        if (BaseStringUtils.isNullOrEmpty(imageUrl)) {
            // A null or empty URL counts as a failed load, which hides the card and sets
            // imageLoadFailed.
            onImageLoadComplete(false)
        } else {
            // The raw URL is resolved through ImageUrl.getCachedImageUrl with the selected
            // customer id before the view loads it.
            val cachedImageUrl = ImageUrl.getCachedImageUrl(mAlarmApplication, mAlarmApplication.selectedCustomerId, imageUrl)

            view.loadImage(cachedImageUrl)
        }
    }
}
