/*
 * A confirmation screen that shows the email address an invite was sent to. newInstance stores the
 * email in the arguments bundle, and onCreateView puts it into a formatted string. The dashboard
 * button, the system back press and the toolbar cancel button all pass the action to the presenter
 * rather than acting here. When the presenter calls goToDashboard, the back stack is cleared and
 * this fragment finishes. The loading bar is hidden on every start.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverInviteInfoPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverInviteInfoPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverInviteInfoView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class AmbientCareGiverInviteInfoFragment : AlarmMvpFragment<AlarmNoClient, AmbientCareGiverInviteInfoView, AmbientCareGiverInviteInfoPresenter>(),
        AmbientCareGiverInviteInfoView {

    override fun showHistory(): Boolean {
        return false
    }

    override fun createPresenter(): AmbientCareGiverInviteInfoPresenter {
        // The presenter gets only the application, since this screen uses AlarmNoClient and has no
        // data client.
        return AmbientCareGiverInviteInfoPresenterImpl(alarmApplication)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val parentView = inflater.inflate(R.layout.ambient_care_giver_invite_info_fragment, container, false)

        val backToDashboardButton: AlarmButton = parentView.findViewById(R.id.back_to_dashboard_button)
        backToDashboardButton.setOnClickListener {
            presenter.onBackToDashboardButtonClicked()
        }

        val emailSentTextView: AlarmTextView = parentView.findViewById(R.id.ambient_invite_info_email_sent)
        // An empty string replaces a missing arguments bundle, so the format call never gets null.
        val email = arguments?.getString(EMAIL_KEY) ?: ""
        // The email fills the placeholder in the string resource, giving a sentence that names the
        // address.
        emailSentTextView.text = getString(R.string.ambient_invite_info_email_sent, email)

        return parentView
    }

    override fun handleBackButton(): Boolean {
        // The presenter decides what a back press does; this method always returns true after
        // handing the press over.
        presenter.onBackButtonClicked()
        return true
    }

    override fun onStart() {
        super.onStart()
        // The fragment starts no loading of its own, so the bar is hidden each time it becomes
        // visible.
        hideLoadingBar()
    }

    override fun initOptionsMenu(menu: Menu?, inflater: MenuInflater?) {
        showToolBarCancelButton(true)
        // The cancel button is shown on the line above, and its click also goes to the presenter.
        toolBarCancelButton.setOnClickListener {
            presenter.onCancelButtonClicked()
        }
        // This text uses the same resource that getTitleResource returns, so the action bar text
        // and the title match.
        setActionBarText(getString(R.string.ambient_new_login))
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun getTitleResource(): Int {
        return R.string.ambient_new_login
    }

    override fun goToDashboard() {
        // The back stack is cleared first, and only then does this fragment finish.
        alarmActivity.clearBackStack(true)
        finishFragment()
    }

    companion object {
        private const val EMAIL_KEY = "email_key"

        fun newInstance(email: String): AmbientCareGiverInviteInfoFragment {
            return AmbientCareGiverInviteInfoFragment()
                    .also {
                        // The email goes into the arguments bundle, so onCreateView can read it
                        // even after the fragment is recreated.
                        val bundle = Bundle()
                        bundle.putString(EMAIL_KEY, email)
                        it.arguments = bundle
                    }
        }
    }

}
