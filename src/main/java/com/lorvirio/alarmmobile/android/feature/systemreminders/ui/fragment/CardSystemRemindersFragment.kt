/*
 * Shows a system reminder as a dashboard card and acts as the passive view for a presenter built
 * from the application object. The presenter pushes content into the card: reminder text, layout
 * flags, an image URL and confirmation dialogs. User input flows back the other way. Button clicks
 * become presenter calls, and dialog answers become requests to move the reminder to a new state.
 * init must run before setText, setCardLayout or loadImage, because those methods read lateinit
 * views that only init assigns.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.lorvirio.alarmmobile.android.businessobject.WebViewItemEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.businessobject.SystemReminderStateEnum
import com.lorvirio.alarmmobile.android.feature.systemreminders.client.CardSystemRemindersClient
import com.lorvirio.alarmmobile.android.feature.systemreminders.presenter.CardSystemRemindersPresenter
import com.lorvirio.alarmmobile.android.feature.systemreminders.presenter.CardSystemRemindersPresenterImpl
import com.lorvirio.alarmmobile.android.feature.systemreminders.ui.view.CardSystemRemindersView
import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.SystemReminderItem
import com.lorvirio.alarmmobile.android.feature.webviews.ui.fragment.EmberWebViewFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.util.DialogFactory
import com.lorvirio.alarmmobile.android.util.ImageLoader
import com.lorvirio.alarmmobile.android.util.ImageUrl
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_NEGATIVE
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment.RESULT_POSITIVE
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R

/**
 * The lateinit view fields below are bound once in init and reused by every later layout and text
 * update.
 */
class CardSystemRemindersFragment : AlarmMvpCardFragment<CardSystemRemindersClient, CardSystemRemindersView, CardSystemRemindersPresenter>(), CardSystemRemindersView {
    private lateinit var headerText: TextView
    private lateinit var bodyText: TextView
    private lateinit var dismissButton: ImageView
    private lateinit var contactButton: Button
    private lateinit var transitionButton: Button
    private lateinit var image: ImageView
    private lateinit var toggleableViews: MutableList<View>

    override fun init(content: View) {
        headerText = content.findViewById(R.id.system_reminders_header_text)
        bodyText = content.findViewById(R.id.system_reminders_body_text)
        dismissButton = content.findViewById(R.id.card_system_reminders_dismiss)
        contactButton = content.findViewById(R.id.system_reminders_contact_button)
        transitionButton = content.findViewById(R.id.system_reminders_transition_button)
        image = content.findViewById(R.id.system_reminders_image)

        // Only these four views are hidden by resetViews; the header and body texts stay out of
        // the list, so setText alone decides whether they show.
        toggleableViews = ArrayList()
        toggleableViews.add(dismissButton)
        toggleableViews.add(contactButton)
        toggleableViews.add(transitionButton)
        toggleableViews.add(image)

        dismissButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.dismissButtonClicked()
            }
        })

        contactButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.contactSupportButtonClicked()
            }
        })

        transitionButton.setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                presenter.transitionButtonClicked()
            }
        })
    }

    /**
     * The base refresh runs first, and then the presenter is told so it can reload the reminder.
     */
    override fun doRefreshCard() {
        super.doRefreshCard()
        presenter.doRefreshCalled()
    }

    override fun createPresenter(): CardSystemRemindersPresenter {
        return CardSystemRemindersPresenterImpl(alarmApplication)
    }

    /**
     * The transition button is a TextView subclass, so an empty buttonText hides it here. Because
     * setCardLayout also sets its visibility, whichever of the two runs later decides whether it
     * shows.
     */
    override fun setText(systemReminderItem: SystemReminderItem) {
        setTextViewText(headerText, systemReminderItem.headerText)
        setTextViewText(bodyText, systemReminderItem.bodyText)
        setTextViewText(transitionButton, systemReminderItem.buttonText)
    }

    /**
     * A null view is skipped. Null or empty text hides the view and clears any stale text;
     * otherwise the view is shown with the new text.
     */
    private fun setTextViewText(textView: TextView?, text: String?) {
        textView ?: return

        if (BaseStringUtils.isNullOrEmpty(text)) {
            textView.visibility = View.GONE
            textView.text = ""
        } else {
            textView.visibility = View.VISIBLE
            textView.text = text
        }
    }

    /**
     * Every call starts from a blank state, so flags from an earlier reminder cannot leak through.
     * For example, (false, true, false, true, true) hides dismiss, shows contact, shows the
     * transition button at half opacity and disabled, hides the image and centres both texts.
     */
    override fun setCardLayout(isDismissable: Boolean, isActionButtonVisible: Boolean, isActionButtonEnabled: Boolean, isContactButtonVisible: Boolean, isImageHidden: Boolean) {
        resetViews()

        dismissButton.visibility = if (isDismissable) View.VISIBLE else View.GONE
        contactButton.visibility = if (isContactButtonVisible) View.VISIBLE else View.GONE
        transitionButton.visibility = if (isActionButtonVisible) View.VISIBLE else View.GONE
        transitionButton.alpha = if (isActionButtonEnabled) 1.0f else .5f
        transitionButton.isEnabled = isActionButtonEnabled
        if (isImageHidden) {
            image.visibility = View.GONE
            setAlignment(View.TEXT_ALIGNMENT_CENTER)
        } else {
            image.visibility = View.VISIBLE
        }
    }

    /**
     * The back stack is cleared before the support web view is pushed, so that screen sits
     * directly on the cleared stack.
     */
    override fun launchContactSupport() {
        val activity = alarmActivity
        activity.clearBackStack()
        startNewFragment(EmberWebViewFragment.newInstance(WebViewItemEnum.EMBER_HELP, R.string.menu_support), true)
    }

    /**
     * Alignment is set back to inherit because setCardLayout only ever applies centring, so it
     * must be undone before each new layout.
     */
    private fun resetViews() {
        setAlignment(View.TEXT_ALIGNMENT_INHERIT)

        for (view in toggleableViews) {
            view.visibility = View.GONE
        }
    }

    private fun setAlignment(gravity: Int) {
        headerText.textAlignment = gravity
        bodyText.textAlignment = gravity
    }

    override fun getContentLayoutResource(): Int = R.layout.card_system_reminders

    override fun getFragmentToLaunch(): AlarmFragment? = null

    override fun shouldRefreshCard(): Boolean = true

    override fun shouldShowCardHeader(): Boolean = false

    override fun usesCardOverlay(): Boolean = false

    override fun toggleCard(animate: Boolean) {
        super.toggleCard(animate)
    }

    override fun generateDashboardCard(): DashboardCard {
        return SystemRemindersDashboardCard()
    }

    /**
     * The presenter is copied to a local value so the completion callback reports to the same
     * instance. If there is none, no download starts.
     */
    override fun loadImage(url: ImageUrl) {
        val presenter = presenter ?: return

        url
                .downloadDrawableWith(this)
                .onComplete(object : ImageLoader.OnCompleteListener<Boolean> {
                    override fun onComplete(successful: Boolean) {
                        presenter.onImageLoadComplete(successful)
                    }
                })
                .crossFade()
                .into(image)
    }

    override fun showConfirmationDialog(systemReminderItem: SystemReminderItem) {
        showFragmentDialog(DialogFactory.buildSystemReminderConfirmationDialog(
                this,
                DIALOG_REQUEST_CODE_CONFIRM,
                systemReminderItem))
    }

    /**
     * The dismiss test dialog and the results dialog below share DIALOG_REQUEST_CODE_TEST, so both
     * answers reach the same branch of onDialogFinished.
     */
    override fun showDismissTestDialog(systemReminderItem: SystemReminderItem) {
        showFragmentDialog(DialogFactory.buildSystemReminderDismissTestDialog(
                this,
                DIALOG_REQUEST_CODE_TEST,
                systemReminderItem))
    }

    override fun showDismissTestResultsDialog(systemReminderItem: SystemReminderItem) {
        showFragmentDialog(DialogFactory.buildSystemReminderDismissTestResultsDialog(
                this,
                DIALOG_REQUEST_CODE_TEST,
                systemReminderItem))
    }

    // Result code 0 postpones the reminder, 1 confirms the dialog's action
    override fun onDialogFinished(requestCode: Int, resultCode: Int, data: Intent) {
        // Nothing happens when there is no presenter. Request and result codes not matched below
        // are ignored, because neither when has an else branch.
        presenter?.let {
            when (requestCode) {
                DIALOG_REQUEST_CODE_CONFIRM -> {
                    when (resultCode) {
                        RESULT_NEGATIVE -> it.sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.POSTPONE)
                        RESULT_POSITIVE -> it.sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.START_ACTION)
                    }
                }
                // A positive answer to either test dialog dismisses the reminder, while a confirm
                // dialog's positive answer starts its action instead.
                DIALOG_REQUEST_CODE_TEST -> {
                    when (resultCode) {
                        RESULT_NEGATIVE -> it.sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.POSTPONE)
                        RESULT_POSITIVE -> it.sendTransitionSystemReminderStateRequest(SystemReminderStateEnum.DISMISS)
                    }
                }
            }
        }
    }

    /**
     * These request codes tag each dialog so onDialogFinished can tell which question the user
     * answered.
     */
    companion object {
        private val DIALOG_REQUEST_CODE_TEST = 2
        private val DIALOG_REQUEST_CODE_CONFIRM = 1
    }
}
