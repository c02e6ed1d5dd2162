/*
 * A screen that lists a care receiver's feeling history in a scrolling list. newInstance stores
 * the care receiver id in the arguments bundle, and createPresenter reads it back when it builds
 * the presenter. onCreateView must run before any update arrives, because it creates the adapter
 * that updateFeelingHistoryScreen fills. The presenter calls showLoading first. It then calls
 * updateFeelingHistoryScreen, which hides the loading bar, puts the nickname in the action bar and
 * replaces the whole list.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverFeelingHistoryPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverFeelingHistoryPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.AmbientFeelingHistoryItemDecoration
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.AmbientFeelingHistoryRecyclerAdapter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.model.AmbientFeelingHistoryAdapterItem
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverFeelingHistoryView
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.sectoralarm.sectoradc.R

class AmbientCareGiverFeelingHistoryFragment : AlarmMvpFragment<GetAmbientCareReceiverEventsSummaryClient, AmbientCareGiverFeelingHistoryView,
        AmbientCareGiverFeelingHistoryPresenter>(), AmbientCareGiverFeelingHistoryView {

    /**
     * Set only in onCreateView; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ambientFeelingHistoryRecyclerAdapter: AmbientFeelingHistoryRecyclerAdapter

    override fun showHistory(): Boolean {
        return false
    }

    override fun createPresenter(): AmbientCareGiverFeelingHistoryPresenter {
        // The value is -1 only when there is no arguments bundle at all; a bundle without this key
        // gives 0 from getInt.
        val careReceiverId = arguments?.getInt(CARE_RECEIVER_ID_KEY) ?: -1
        return AmbientCareGiverFeelingHistoryPresenterImpl(alarmApplication, careReceiverId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view returned by super is ignored; the inflated layout below is what this method
        // returns.
        super.onCreateView(inflater, container, savedInstanceState)
        val view = inflater.inflate(R.layout.ambient_care_giver_feeling_history_fragment, container, false)

        view.findViewById<RecyclerView>(R.id.feeling_history_recycler_view).apply {
            layoutManager = LinearLayoutManager(context)
            // getDimensionPixelSize turns the dp_8 dimension into pixels, so the spacing stays the
            // same physical size on every screen density.
            addItemDecoration(AmbientFeelingHistoryItemDecoration(context.resources.getDimensionPixelSize(R.dimen.dp_8)))
            val feelingHistoryRecyclerAdapter = AmbientFeelingHistoryRecyclerAdapter()
            // The field holds the same adapter the RecyclerView uses, so later updates can reach
            // it without looking up the view again.
            ambientFeelingHistoryRecyclerAdapter = feelingHistoryRecyclerAdapter
            adapter = feelingHistoryRecyclerAdapter
        }

        return view
    }

    override fun showLoading() {
        showLoadingBar()
    }

    override fun updateFeelingHistoryScreen(careReceiverNickname: String, feelingHistoryAdapterItems: List<AmbientFeelingHistoryAdapterItem>) {
        hideLoadingBar()
        alarmActivity.setActionBarText(careReceiverNickname)

        // The new list replaces the old one completely; items are not merged.
        ambientFeelingHistoryRecyclerAdapter.items = feelingHistoryAdapterItems
        // A full refresh is used because the whole list was swapped out, so there is no single row
        // change to report.
        ambientFeelingHistoryRecyclerAdapter.notifyDataSetChanged()
    }

    override fun showBackArrow(): Boolean {
        return true
    }

    companion object {
        private const val CARE_RECEIVER_ID_KEY = "care_receiver_id_key"

        /**
         * The id goes into the arguments bundle, which the framework keeps when it recreates the
         * fragment, so createPresenter can still read it after recreation.
         */
        fun newInstance(careReceiverId: Int): AmbientCareGiverFeelingHistoryFragment {
            return AmbientCareGiverFeelingHistoryFragment()
                .apply {
                    arguments = Bundle()
                            .apply {
                                putInt(CARE_RECEIVER_ID_KEY, careReceiverId)
                            }
                }
        }
    }

}
