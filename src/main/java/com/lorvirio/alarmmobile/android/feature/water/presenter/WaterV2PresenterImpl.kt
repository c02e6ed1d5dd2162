/*
 * Drives the water feature screen. It asks the client for the water device list on start and on
 * refresh, and again when polling starts it rebuilds from the cached GetWaterListResponse.
 * handleGetWaterListResponse turns that response into presentables for sensors, sump pumps, meter
 * valves and usage data, then rebuilds the ordered featureCardPresentables list. The count, type
 * and bind methods read that list by adapter position, and the usage delegate is given the same
 * list. The valve overlay is tracked in activeOverlayCard, so opening one card's overlay first
 * hides the overlay of the card shown before it.
 */
package com.lorvirio.alarmmobile.android.feature.water.presenter

import android.content.Context
import android.os.Bundle

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.featurecards.businessobject.FeatureCardTypeEnum
import com.lorvirio.alarmmobile.android.feature.featurecards.presentable.FeatureCardPresentable
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.water.adapter.WaterUsageFeatureCardAdapterDelegateImpl
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2ClientImpl
import com.lorvirio.alarmmobile.android.feature.water.presentable.SumpPumpPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterSensorPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusDevicePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterUsageDataPresentable
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterSensorsFeatureCardView
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterV2View
import com.lorvirio.alarmmobile.android.feature.water.ui.view.WaterValveFeatureCardView
import com.lorvirio.alarmmobile.android.feature.water.util.WaterMeterValveListBuilder
import com.lorvirio.alarmmobile.android.feature.water.util.WaterStatusDeviceListBuilder
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

/**
 * Presenter implementation for the Water V2 view
 */
class WaterV2PresenterImpl(
    application: AlarmApplication,
    msaManager: IMultiSystemAccessManager = MultiSystemAccessManager(),
    private val featureCardPresentables: MutableList<FeatureCardPresentable> = mutableListOf(),
    private var waterUsageDataPresentables: List<WaterUsageDataPresentable> = emptyList(),
    private var waterMeterValvePresentables: List<WaterMeterValvePresentable> = emptyList(),
    private var waterSensorPresentables: List<WaterStatusDevicePresentable> = emptyList(),
    private var sumpPumpPresentables: List<WaterStatusDevicePresentable> = emptyList()
) :
    AlarmPresenterImpl<WaterV2View, WaterV2Client>(application, msaManager),
    WaterV2Presenter {

    /**
     * Card whose valve overlay is currently shown, or null when none is open; set on valve click
     * and cleared when the overlay is closed or a state button is pressed.
     */
    private var activeOverlayCard: WaterValveFeatureCardView? = null
    /**
     * Keeps one delegate instance for the presenter's lifetime, so the lists assigned to it on
     * each response reach the same adapter delegate.
     */
    private val waterUsageDelegate = WaterUsageFeatureCardAdapterDelegateImpl()
    override fun getWaterUsageDelegate(): WaterUsageFeatureCardAdapterDelegateImpl = waterUsageDelegate

    override fun createClient(): WaterV2Client {
        // The presenter itself is passed to the client alongside the application's request
        // processor.
        return WaterV2ClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        // Every start of the screen triggers a fresh water list request through doRefreshCalled.
        super.onStart()
        doRefreshCalled()
    }

    override fun <T: BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        // Only GetWaterListResponse is handled here; any other response type is left to the base
        // class.
        when (response) {
            is GetWaterListResponse -> {
                handleGetWaterListResponse(response)

                // Refreshing is cleared and cards are shown only after the lists are rebuilt, so
                // the view reads the new data.
                view?.clearRefreshing()
                view?.showFeatureCards()
            }
        }
    }

    override fun onPollingStarted(bundle: Bundle?) {
        super.onPollingStarted(bundle)
        // No request is made here: the last cached water list is rebuilt so presentables pick up
        // current polling state, and if nothing is cached the method does nothing beyond the base
        // call.
        mAlarmApplication.getCachedResponse(GetWaterListResponse::class.java)?.let { response ->
            handleGetWaterListResponse(response)

            // The index matches the adapter position because it is the same list that
            // getFeatureCardType and the bind methods read.
            featureCardPresentables.forEachIndexed { index, item ->
                if (item.type == FeatureCardTypeEnum.WATER_VALVE) {
                    if (item.devicePresentable?.isDevicePolling == true) {
                        view?.notifyItemPollingStarted(index)
                    }
                }
            }
        }
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        client?.getWaterList()
    }

    private fun handleGetWaterListResponse(response: GetWaterListResponse) {
        // Without an attached view or context the whole rebuild is skipped and the previous lists
        // stay in place.
        view?.getViewContext()?.let { context: Context ->
            val hasViewControlWaterDevicesPermission =
                hasWritePermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)

            waterSensorPresentables = response.waterSensorsList.map { waterSensor ->
                WaterSensorPresentable(
                    mAlarmApplication.selectedCustomerId,
                    mAlarmApplication.uberPollingManager,
                    waterSensor,
                    PresentableParams(
                        hasViewControlWaterDevicesPermission,
                        ItemResourceUtils.getWaterSensorResources(context)
                    )
                )
            }

            sumpPumpPresentables = response.sumpPumpsList.map { sumpPump ->
                SumpPumpPresentable(
                    mAlarmApplication.selectedCustomerId,
                    mAlarmApplication.uberPollingManager,
                    sumpPump,
                    PresentableParams(
                        hasViewControlWaterDevicesPermission,
                        ItemResourceUtils.getSumpPumpResources(context)
                    )
                )
            }

            // Meter valves are built by the list builder rather than mapped inline, and receive
            // one WaterStatusPresentable created here.
            waterMeterValvePresentables = WaterMeterValveListBuilder.getPresentables(
                response.waterMeterValvesList,
                WaterStatusPresentable(null, 0, context),
                mAlarmApplication.selectedCustomerId,
                mAlarmApplication.uberPollingManager,
                hasViewControlWaterDevicesPermission,
                ItemResourceUtils.getWaterMeterValveResources(context)
            )

            // A null meter data list becomes an empty list, so the delegate never receives null
            // usage data.
            waterUsageDataPresentables = response.meterDataModelsList?.map { waterUsageData ->
                WaterUsageDataPresentable(waterUsageData)
            } ?: emptyList()

            // Cleared before rebuilding so repeated responses don't stack duplicate cards.
            featureCardPresentables.clear()
            // Each device is checked for both roles independently: a device that is both a meter
            // and a valve adds two cards, one WATER_USAGE and one WATER_VALVE, both pointing at
            // the same presentable.
            waterMeterValvePresentables.forEach { presentable ->
                if (presentable.isWaterMeter()) {
                    featureCardPresentables.add(
                        FeatureCardPresentable(
                            FeatureCardTypeEnum.WATER_USAGE,
                            presentable
                        )
                    )
                }
                if (presentable.isValve()) {
                    featureCardPresentables.add(
                        FeatureCardPresentable(
                            FeatureCardTypeEnum.WATER_VALVE,
                            presentable
                        )
                    )
                }
            }

            // Sensors and sump pumps share a single card with no device presentable; for example,
            // 3 sensors and 1 sump pump still add exactly one WATER_SENSORS card.
            if (waterSensorPresentables.any() || sumpPumpPresentables.any()) {
                featureCardPresentables.add(
                    FeatureCardPresentable(
                        FeatureCardTypeEnum.WATER_SENSORS,
                        null
                    )
                )
            }

            // Order the feature cards by their type
            if (featureCardPresentables.size > 1) {
                // Sorting by the enum compares declaration order, and Kotlin's sortBy is stable,
                // so cards of the same type keep the response order.
                featureCardPresentables.sortBy { item ->
                    item.type
                }
            }

            // Hand the feature cards and usage data to the water usage delegate
            with(getWaterUsageDelegate()) {
                // Assigns the same mutable list object, not a copy, so later clear and add calls
                // on it here are seen by the delegate too.
                this.featureCardPresentables = this@WaterV2PresenterImpl.featureCardPresentables
                this.waterUsageDataPresentables = this@WaterV2PresenterImpl.waterUsageDataPresentables
            }
        }
    }

    override fun onBindWaterValveFeatureCardViewHolder(
        featureCardView: WaterValveFeatureCardView,
        position: Int
    ) {
        // The safe cast yields null for a card without a meter-valve presentable, such as the
        // sensors card, and then nothing is bound.
        val presentable = featureCardPresentables[position].devicePresentable as? WaterMeterValvePresentable
        presentable?.let {
            featureCardView.cardTitle = it.deviceDescription.toString()
            featureCardView.item = it
        }
    }

    override fun waterValveCardClicked(
        featureCardView: WaterValveFeatureCardView,
        deviceId: Int
    ) {
        ADCAnalyticsUtilsActions.feature(
            "Water",
            "Feature Screen",
            "Valve_Status_View_Clicked"
        )
        // Looks the device up by id in the meter-valve list, not the card list; an unknown id
        // leaves the overlay state unchanged.
        val presentable = waterMeterValvePresentables.firstOrNull{ it.id == deviceId }
        presentable?.let {
            // Hides any overlay already open on another card before showing this one.
            activeOverlayCard?.hideOverlay()
            featureCardView.showOverlay(
                it.deviceDescription,
                it.deviceStatus,
                it.id
            )
            activeOverlayCard = featureCardView
        }
    }

    override fun waterValveOverlayStateButtonClicked(
        featureCardView: WaterValveFeatureCardView,
        deviceId: Int,
        deviceState: Int,
        waterMeterValveName: String
    ){
        // Only a deviceState of 3 is logged as "Valve_Open"; any other value, for example 2, is
        // logged as "Valve_Close".
        val action = if (deviceState == 3)
            "Valve_Open"
        else
            "Valve_Close"

        ADCAnalyticsUtilsActions.feature("Water",
            "Feature Screen",
            action)

        // The request is sent first; the card then shows progress and loses its overlay without
        // waiting for the result.
        client?.openCloseWaterMeterValve(
            deviceId,
            deviceState,
            true,
            "Feature Screen"
        )
        featureCardView.showProgressIndicator()
        featureCardView.hideOverlay()
        // Cleared so the next valve click does not try to hide an overlay that is already gone.
        activeOverlayCard = null
        // The view receives the requested state and the valve name for the spoken feedback.
        view?.speakCommand(deviceState, waterMeterValveName)
    }

    override fun waterValveOverlayCloseButtonClicked(featureCardView: WaterValveFeatureCardView) {
        ADCAnalyticsUtilsActions.feature(
            "Water",
            "Feature Screen",
            "Valve_Overlay_Dismissed"
        )
        // Dismissing only hides the overlay and sends no valve command.
        featureCardView.hideOverlay()
        activeOverlayCard = null
    }

    override fun onBindWaterSensorsFeatureCardViewHolder(
        featureCardView: WaterSensorsFeatureCardView,
        position: Int
    ) {
        // The title is set only while a view is attached, since the string is read from its
        // context.
        view?.let {
            featureCardView.cardTitle =
                it.getViewContext()
                    .getString(R.string.water_water_sensors_heading_text)
        }
        // The help button appears only when at least one sump pump was returned; sensors alone
        // hide it.
        if (sumpPumpPresentables.any()) {
            featureCardView.showSumpPumpHelpButton()
        } else {
            featureCardView.hideSumpPumpHelpButton()
        }
        // Sensors and sump pumps are merged into one item list for this card on each bind.
        featureCardView.items = WaterStatusDeviceListBuilder.buildAdapterItems(
            waterSensorPresentables,
            sumpPumpPresentables
        )
    }

    override fun sumpPumpHelpButtonClicked() {
        view?.showSumpPumpHelpDialog()
    }

    override fun getFeatureCardsCount(): Int {
        // Count used by the adapter; it changes only when a water list response is handled.
        return featureCardPresentables.size
    }

    override fun getFeatureCardType(position: Int): FeatureCardTypeEnum {
        // Position must be below getFeatureCardsCount(); larger values throw from the list access.
        return featureCardPresentables[position].type
    }
}
