/*
 * Loads and shows the detail screen for one care receiver, chosen by the id given at construction.
 * onStart draws from a cached events summary when it belongs to the same receiver, then always
 * asks the client for a fresh one. onUpdate and doRefreshCalled feed the same path. updateView
 * fills the info area and the activity, battery, feeling and location tiles, and tile header taps
 * only navigate.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareReceiverDetailInfoView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientCareGiverDetailInfoPresenterImpl(
        application: AlarmApplication,
        private val careReceiverId: Int
) : AlarmPresenterImpl<AmbientCareReceiverDetailInfoView, GetAmbientCareReceiverEventsSummaryClient>(application),
        AmbientCareGiverDetailInfoPresenter {

    override fun createClient(): GetAmbientCareReceiverEventsSummaryClientImpl {
        return GetAmbientCareReceiverEventsSummaryClientImpl(
                mAlarmApplication,
                mAlarmApplication.requestProcessor,
                this
        )
    }

    override fun onStart() {
        super.onStart()
        // The cached summary is used only when its receiver matches this presenter's id. For
        // example, a cached item for id 12 while showing id 15 falls through to the loading
        // indicator. Either way the request below runs, so cached data is replaced when the reply
        // arrives.
        val response: GetAmbientCareReceiverEventsSummaryResponse? = mAlarmApplication.getCachedResponse(
                GetAmbientCareReceiverEventsSummaryResponse::class.java
        )
        val careReceiver = response?.ambientCareReceiverItem
        if (null != careReceiver && careReceiverId == careReceiver.careReceiverId) {
            updateView(careReceiver)
        } else {
            getView()?.showLoading()
        }

        getClient()?.doGetAmbientCareReceiverEventsSummaryRequest(careReceiverId, 7)
    }

    override fun <T : BaseResponse?> onUpdate(response: T?, extras: Bundle?) {
        // Lets the base presenter handle the reply first. A summary without a receiver item leaves
        // the current tiles unchanged.
        super.onUpdate(response, extras)

        if (response is GetAmbientCareReceiverEventsSummaryResponse) {
            val careReceiver = response.ambientCareReceiverItem
            if (careReceiver != null) {
                updateView(careReceiver)
            }
        }
    }

    override fun doRefreshCalled() {
        getClient()?.doGetAmbientCareReceiverEventsSummaryRequest(careReceiverId, 7)
    }

    /**
     * Each tile ends in exactly one view call: its data, a no-info error, or, for activity and
     * location, a not-shared error. Activity and location need both their accept and permission
     * flags to be true, while battery and feeling have no such check.
     */
    fun updateView(careReceiverItem: AmbientCareReceiverItem) {
        getView()?.updateCareReceiverInfo(careReceiverItem)
        // Activity
        if (careReceiverItem.ambientCareReceiverPermissions.stepsAccept
                && careReceiverItem.ambientCareReceiverPermissions.stepsPermission) {
            val latestStepsEvent = AmbientEventsUtil.getLatestStepsEvent(
                    careReceiverItem.events
            )
            // A null latest steps event selects the no-info error. With no view attached, neither
            // branch has an effect.
            if (latestStepsEvent != null && getView() != null) {
                getView()?.showActivityTile(latestStepsEvent, careReceiverItem.movingAverageSteps)
            } else {
                getView()?.showActivityTileNoInfoError()
            }
        } else {
            getView()?.showActivityTileDataNotSharedError()
        }
        // Battery
        val latestBatteryEvent = AmbientEventsUtil.getLatestBatteryEvent(
                careReceiverItem.events
        )
        if (latestBatteryEvent != null && getView() != null) {
            getView()?.showBatteryTile(latestBatteryEvent)
        }  else {
            getView()?.showBatteryTileNoInfoError()
        }
        // Feeling
        val latestFeelingEvent = AmbientEventsUtil.getLatestFeelingEvent(
                careReceiverItem.events
        )
        if (latestFeelingEvent != null && getView() != null) {
            getView()?.showFeelingTile(latestFeelingEvent)
        } else {
            getView()?.showFeelingTileNoReportError()
        }

        if (careReceiverItem.ambientCareReceiverPermissions.gpsAccept
                && careReceiverItem.ambientCareReceiverPermissions.gpsPermission) {
            if (AmbientEventsUtil.hasLocationEvents(careReceiverItem.events)) {
                // Location events decide whether the tile is shown at all. The tile gets the last
                // fence in the list, or null when there are no fences.
                getView()?.shoLocationTile(careReceiverItem.fences.lastOrNull())
            } else {
                getView()?.showLocationTileNoInfoError()
            }
        } else {
            getView()?.showLocationTileDataNotSharedError()
        }
    }

    override fun onActivityTileHeaderClicked() {
        getView()?.goToActivityHistoryFragment()
    }

    override fun onBatteryTileHeaderClicked() {
        getView()?.goToBatteryHistoryFragment()
    }

    /**
     * Passes on the id supplied with the click rather than this presenter's careReceiverId.
     */
    override fun onFeelingTileHeaderClicked(careReceiverId: Int) {
        getView()?.goToFeelingHistoryFragment(careReceiverId)
    }

    override fun onLocationTileHeaderClicked() {
        getView()?.goToLocationHistoryFragment()
    }

    companion object
}
