/*
 * Shows a dialog asking whether to resend a caregiver invite, with the same arguments bundle
 * carrying both the dialog setup and the request data. The init block fills that bundle with flags
 * and string resources for the buttons and title, and newInstance adds the nickname and care
 * receiver id to it. createPresenter and setUpViews read those values back. Pressing the positive
 * (resend) button hands the action to the presenter.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.app.Dialog
import android.os.Bundle
import com.afollestad.materialdialogs.GravityEnum
import com.afollestad.materialdialogs.MaterialDialog
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.ResendInviteClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.ResendInvitePresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.ResendInvitePresenterImpl
import com.lorvirio.alarmmobile.android.presenter.AlarmMVPDialogFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.dialog.BaseAlarmDialogFragment
import com.sectoralarm.sectoradc.R

class ResendInviteDialogFragment : AlarmMVPDialogFragment<ResendInviteClient, AlarmView<ResendInvitePresenter>, ResendInvitePresenter>() {

    /**
     * Runs before newInstance touches the fragment, so arguments is already non-null when
     * newInstance adds its keys to the same bundle.
     */
    init {
        val args = Bundle()
        args.putBoolean("cancelable", true)
        args.putBoolean("custom_view", true)
        args.putInt(BaseAlarmDialogFragment.POSITIVE_BUTTON_RESOURCE_ID, R.string.resend)
        args.putInt(BaseAlarmDialogFragment.NEGATIVE_BUTTON_RESOURCE_ID, R.string.close)
        args.putInt("title_resource_id", R.string.resend_invite_dialog_title)
        arguments = args
    }

    companion object {
        private const val KEY_NICKNAME = "NICKNAME"
        private const val KEY_CARE_RECEIVER_ID = "CARE_RECEIVER_ID"

        fun newInstance(nickname: String, careReceiverId: Int): ResendInviteDialogFragment {
            val fragment = ResendInviteDialogFragment()
            // The safe call always runs here because init has just set arguments; the nickname and
            // id sit beside the dialog flags in one bundle.
            fragment.arguments?.apply {
                putString(KEY_NICKNAME, nickname)
                putInt(KEY_CARE_RECEIVER_ID, careReceiverId)
            }
            return fragment
        }
    }

    override fun initButtons(args: Bundle?, builder: MaterialDialog.Builder?) {
        // The base class sets up the buttons first, then the positive button's colour is replaced
        // with the branding action colour.
        super.initButtons(args, builder)
        builder?.apply {
            positiveColor(alarmApplication.brandingManager.getActionColor())
        }
    }

    override fun setTitle(args: Bundle?, builder: MaterialDialog.Builder?) {
        // The title is applied by the base class before it is centred.
        super.setTitle(args, builder)
        builder?.titleGravity(GravityEnum.CENTER)
    }

    override fun getContentLayoutResource(): Int = R.layout.ambient_care_receiver_invite_dialog_layout

    override fun positiveButtonClicked() {
        // Only forwards the click; if no presenter exists yet, the click does nothing.
        presenter?.resendButtonClicked()
    }

    override fun createPresenter(): ResendInvitePresenterImpl {
        // If the id was never stored, the presenter is built with -1 as the care receiver id.
        val presenter = ResendInvitePresenterImpl(alarmApplication = alarmApplication, careReceiverId = arguments?.getInt(KEY_CARE_RECEIVER_ID)
                ?: -1)
        return presenter
    }

    override fun setUpViews(view: Dialog?) {
        // A missing nickname becomes an empty string; it fills two placeholders in the message
        // format, so it is passed twice.
        val nickname = arguments?.getString(KEY_NICKNAME) ?: ""
        view?.findViewById<AlarmTextView>(R.id.resend_invite_message)?.let {
            it.text = getString(R.string.resend_invite_dialog_message, nickname, nickname)
        }
        // The message text is set before the base class finishes its own view setup.
        super.setUpViews(view)
    }

    override fun getTitleStringResId(): Int = 0
}
