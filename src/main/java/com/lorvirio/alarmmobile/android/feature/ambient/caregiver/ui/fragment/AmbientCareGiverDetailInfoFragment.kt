/*
 * Shows one care receiver's detail screen as the view side of an MVP pair. The presenter is built
 * with the receiver id taken from the fragment arguments, and it pushes data in through the
 * view-interface methods here. onCreateView binds the info card and the activity, battery, feeling
 * and location tiles. Each show method fills one tile and gives the presenter to it as the header
 * click handler. The goTo methods open the matching history screen. Updating the receiver info
 * hides the loading bar and ends any swipe refresh.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.BatteryEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverDetailInfoPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverDetailInfoPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientCareGiverViewHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareReceiverDetailInfoView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareReceiverViewCollection
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientCareGiverActivityTileView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientCareGiverBatteryTileView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientCareGiverFeelingTileView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientCareGiverLocationTileView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientFenceInfo
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.sectoralarm.sectoradc.R

class AmbientCareGiverDetailInfoFragment : AlarmMvpFragment<GetAmbientCareReceiverEventsSummaryClient,
        AmbientCareReceiverDetailInfoView, AmbientCareGiverDetailInfoPresenter>(),
        AmbientCareReceiverDetailInfoView {

    companion object {

        /**
         * The id is stored under the literal key "care_receiver_id_key". createPresenter and
         * showFeelingTile read it back under the same string, so all three places must change
         * together.
         */
        fun newInstance(careReceiverId: Int): AmbientCareGiverDetailInfoFragment {
            val fragment = AmbientCareGiverDetailInfoFragment()
            val args = Bundle()
            args.putInt("care_receiver_id_key", careReceiverId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var careReceiverCardViewCollection: AmbientCareReceiverViewCollection
    private lateinit var activityTile: AmbientCareGiverActivityTileView
    private lateinit var batteryTile: AmbientCareGiverBatteryTileView
    private lateinit var feelingTile: AmbientCareGiverFeelingTileView
    private lateinit var locationTile: AmbientCareGiverLocationTileView

    override fun getMenuTitleResource(): Int = R.string.ambient
    override fun getTitleResource(): Int = R.string.ambient_care_recipients
    override fun hasTitle(): Boolean = true
    override fun showHistory(): Boolean = false
    override fun showBackArrow(): Boolean = true
    override fun canRefresh(): Boolean = true

    // Mvp override functions
    override fun getRefreshableView(): SwipeRefreshLayout? = view as SwipeRefreshLayout?

    override fun createPresenter(): AmbientCareGiverDetailInfoPresenter {
        // Without arguments this falls back to -1. Bundle.getInt returns 0 when the bundle exists
        // but lacks the key, so the presenter can also receive 0.
        val careReceiverId = arguments?.getInt("care_receiver_id_key") ?: -1
        return AmbientCareGiverDetailInfoPresenterImpl(alarmApplication, careReceiverId)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.ambient_care_giver_detail_info_fragment, container, false)

        // The info card's container is wrapped in a view collection, which updateCareReceiverInfo
        // later passes to AmbientCareGiverViewHelper.
        val careReceiverInfoCard = rootView.findViewById<View>(R.id.user_info_container)
        careReceiverCardViewCollection = AmbientCareReceiverViewCollection(careReceiverInfoCard)

        activityTile = rootView.findViewById(R.id.activity_tile)

        batteryTile = rootView.findViewById(R.id.battery_tile)

        feelingTile = rootView.findViewById(R.id.feeling_tile)

        locationTile = rootView.findViewById(R.id.location_tile)

        return rootView
    }

    /**
     * Hides the loading bar first, then sets the nickname as title and fills the card. Finally
     * clearRefreshing stops the swipe-refresh spinner that a pull-to-refresh may have started.
     */
    override fun updateCareReceiverInfo(careReceiverItem: AmbientCareReceiverItem) {
        hideLoadingBar()
        alarmActivity.setActionBarText(careReceiverItem.nickName)
        AmbientCareGiverViewHelper.updateSingleUserCard(careReceiverCardViewCollection, careReceiverItem)

        clearRefreshing()
    }

    override fun showLoading() {
        super.showLoadingBar()
    }

    // Navigation
    override fun goToActivityHistoryFragment() {
        startNewFragment(AmbientCareGiverActivityHistoryFragment(), true)
    }

    override fun goToBatteryHistoryFragment() {
        // The battery history screen takes no id. It relies on a cached
        // GetAmbientCareReceiverEventsSummaryResponse and shows nothing if that cache is empty.
        startNewFragment(AmbientCareGiverBatteryHistoryFragment(), true)
    }

    override fun goToFeelingHistoryFragment(careReceiverId: Int) {
        // The feeling history screen is the only history screen given the receiver id explicitly.
        startNewFragment(AmbientCareGiverFeelingHistoryFragment.newInstance(careReceiverId), true)
    }

    override fun goToLocationHistoryFragment() {
        startNewFragment(AmbientCareGiverLocationHistoryFragment(), true)
    }

    // Different events Tiles
    override fun showActivityTile(event: StepsEvent, movingAverageSteps: Int) {
        activityTile.update(event, movingAverageSteps)
        // The presenter is set as the header click handler each time the tile is filled, not once
        // in onCreateView. So the header only reacts after data has arrived.
        activityTile.setOnHeaderClickListener(presenter)
    }

    override fun showActivityTileNoInfoError() {
        // The activity tile has two separate error states: no info found, and data not shared.
        activityTile.showNoActivityInfoFound()
    }

    override fun showActivityTileDataNotSharedError() {
        activityTile.showActivityNotShared()
    }

    override fun showBatteryTile(event: BatteryEvent) {
        // The battery tile receives only the level and state from the event.
        with(event){
            batteryTile.update(batteryLevel, batteryState)
        }
        batteryTile.setOnHeaderClickListener(presenter)
    }

    override fun showBatteryTileNoInfoError() {
        batteryTile.showErrorState()
    }

    override fun showFeelingTile(event: FeelingEvent) {
        feelingTile.update(event)
        // Re-reads the argument instead of keeping a field, with the same -1 fallback when
        // arguments are missing.
        feelingTile.setOnHeaderClickListener(presenter,
            arguments?.getInt("care_receiver_id_key") ?: -1)
    }

    override fun showFeelingTileNoReportError() {
        feelingTile.showErrorState()
    }

    override fun shoLocationTile(fenceInfo: AmbientFenceInfo?) {
        // fenceInfo may be null and is handed to the tile unchanged.
        locationTile.update(fenceInfo)
        locationTile.setOnHeaderClickListener(presenter)
    }

    override fun showLocationTileNoInfoError() {
        // Like the activity tile, the location tile tells "nothing found" apart from "not shared".
        // The battery and feeling tiles each have one error state.
        locationTile.showNoLocationFound()
    }

    override fun showLocationTileDataNotSharedError() {
        locationTile.showLocationNotShared()
    }
}
