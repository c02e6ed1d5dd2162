/*
 * Contract for the care receiver detail screen and its activity, location, feeling and battery
 * tiles. Each tile has a show method and a no-info error, and activity and location also have a
 * data-not-shared error. Each tile has its own route to a history screen, and only the feeling
 * route takes a receiver id.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.BatteryEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverDetailInfoPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.AmbientFenceInfo
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareReceiverDetailInfoView : AlarmView<AmbientCareGiverDetailInfoPresenter> {

    fun updateCareReceiverInfo(ambientCareReceiverItem: AmbientCareReceiverItem)

    fun showActivityTileDataNotSharedError()

    fun showLocationTileDataNotSharedError()

    fun showActivityTile(stepsEvent: StepsEvent,
                         movingAverageSteps: Int)

    /**
     * The fence info is nullable, so the location tile has to render even when no fence info is
     * given.
     */
    fun shoLocationTile(ambientFenceInfo: AmbientFenceInfo?)

    fun showActivityTileNoInfoError()
    fun showLocationTileNoInfoError()
    fun showFeelingTileNoReportError()
    fun showBatteryTileNoInfoError()

    fun showFeelingTile(event: FeelingEvent)

    fun showBatteryTile(batteryEvent: BatteryEvent)

    fun goToLocationHistoryFragment()

    fun goToActivityHistoryFragment()

    /**
     * careReceiverId picks whose feeling history opens.
     */
    fun goToFeelingHistoryFragment(careReceiverId: Int)

    fun goToBatteryHistoryFragment()

    fun showLoading()

}
