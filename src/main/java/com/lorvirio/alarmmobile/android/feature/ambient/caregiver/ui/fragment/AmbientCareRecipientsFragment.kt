/*
 * Shows the caregiver's care recipients as a list inside a pull-to-refresh layout and routes list
 * actions to the presenter. The adapter is built with the presenter, and the presenter supplies
 * data through updateCareRecipientsList. That call swaps in the new list, redraws every row and
 * stops both the loading bar and the refresh spinner. The add button and the view callbacks lead
 * to the add-login flow, a recipient's detail screen, a resend-invite dialog or a data-sharing-off
 * dialog.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.AmbientCareRecipientsClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareRecipientsPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.AmbientCareRecipientsRecyclerAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareRecipientsView
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.view.AlarmButton
import com.sectoralarm.sectoradc.R

class AmbientCareRecipientsFragment : AlarmMvpFragment<AmbientCareRecipientsClient, AmbientCareRecipientsView, AmbientCareRecipientsPresenter>(), AmbientCareRecipientsView {
    private lateinit var careRecipientsRecyclerViewAdapter : AmbientCareRecipientsRecyclerAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.care_recipients_fragment, container, false)
        val recyclerView: RecyclerView = view.findViewById(R.id.care_recipients_recycler_view)
        with(recyclerView) {
            layoutManager = LinearLayoutManager(context)
            // The adapter is created here, so updateCareRecipientsList must not run before
            // onCreateView or the lateinit field throws.
            careRecipientsRecyclerViewAdapter = AmbientCareRecipientsRecyclerAdapter(presenter)
            adapter = careRecipientsRecyclerViewAdapter
        }

        view.findViewById<AlarmButton>(R.id.add_care_recipient_button).setOnClickListener {
            presenter?.addCareRecipientButtonClicked()
        }
        return view
    }

    override fun getRefreshableView(): SwipeRefreshLayout? {
        // Relies on the layout's root view being a SwipeRefreshLayout: a null view gives null, and
        // a root of another type throws ClassCastException.
        return view as SwipeRefreshLayout?
    }

    override fun createPresenter(): AmbientCareRecipientsPresenter {
        return AmbientCareRecipientsPresenterImpl(alarmApplication)
    }

    override fun updateCareRecipientsList(careRecipients: MutableList<AmbientCareReceiverItem>) {
        hideLoadingBar()
        // Assigning a new list and calling notifyDataSetChanged rebinds every row rather than
        // animating individual changes.
        careRecipientsRecyclerViewAdapter.items = careRecipients
        careRecipientsRecyclerViewAdapter.notifyDataSetChanged()
        // Stops the pull-to-refresh spinner as well as the loading bar, so the same update ends
        // both a first load and a user refresh.
        clearRefreshing()
    }

    override fun showLoading() {
        showLoadingBar()
    }

    override fun navigateToAddRecipientFragment() {
        startNewFragment(AmbientCareGiverAddLoginInfoFragment(), true)
    }

    override fun goToCareReceiverDetailsInfoFragment(careReceiverId: Int) {
        // Only the care receiver id is passed, not the item itself.
        startNewFragment(AmbientCareGiverDetailInfoFragment.newInstance(careReceiverId), true)
    }

    override fun showResendInviteDialog(careReceiverItem: AmbientCareReceiverItem) {
        // Only the nickname and id go to the dialog, so anything else it needs must be looked up
        // from the id.
        showFragmentDialog(ResendInviteDialogFragment.newInstance(careReceiverItem.nickName, careReceiverItem.careReceiverId))
    }

    override fun showDataSharingTurnedOffDialog(careReceiverNickname: String) {
        // Passing this lets the helper build the dialog against this fragment.
        showFragmentDialog(AmbientCareGiverViewHelper.getDataSharingTurnedOffDialog(viewContext, this, careReceiverNickname))
    }

    override fun getMenuTitleResource(): Int {
        return R.string.ambient
    }

    override fun getTitleResource(): Int {
        return R.string.ambient_care_recipients
    }

    override fun hasTitle(): Boolean {
        return true
    }

    override fun canRefresh(): Boolean {
        return true
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    override fun showHistory(): Boolean {
        return false
    }
}
