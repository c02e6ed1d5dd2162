/*
 * Keeps the water dashboard card in step with the latest water list reply. Refresh and polling
 * start redraw from the cached reply, and onUpdate redraws from each new one; all three paths end
 * in updateCard. updateCard wraps the devices in presentables, picks the layout and stores the
 * valve presentables, the only state kept between calls. The valve click and overlay handlers read
 * that state and send commands through the client.
 */
package com.lorvirio.alarmmobile.android.feature.water.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2Client
import com.lorvirio.alarmmobile.android.feature.water.client.WaterV2ClientImpl
import com.lorvirio.alarmmobile.android.feature.water.presentable.SumpPumpPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterMeterValvePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterSensorPresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusDevicePresentable
import com.lorvirio.alarmmobile.android.feature.water.presentable.WaterStatusPresentable
import com.lorvirio.alarmmobile.android.feature.water.ui.view.CardWaterV2View
import com.lorvirio.alarmmobile.android.feature.water.util.WaterMeterValveListBuilder
import com.lorvirio.alarmmobile.android.feature.water.util.WaterStatusDeviceListBuilder
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions
import com.lorvirio.alarmmobile.android.util.ItemResourceUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Dashboard card of the water devices. With water meters or valves the card pages through them
 * and lists the sensors and sump pumps in its footer; without them it lists the sensors and pumps
 * in its body. The footer header shows how many devices need attention, tinted like the first of
 * them. Tapping a valve offers to open or close it.
 */
class CardWaterV2PresenterImpl(
        application: AlarmApplication,
        msaManager: IMultiSystemAccessManager = MultiSystemAccessManager()
) : AlarmPresenterImpl<CardWaterV2View, WaterV2Client>(application, msaManager), CardWaterV2Presenter {

    /**
     * Replaced on each updateCard, so valve clicks always look devices up in the most recent
     * reply; it is empty until the first update.
     */
    private var waterMeterValvePresentables: List<WaterMeterValvePresentable> = emptyList()

    override fun createClient(): WaterV2Client {
        return WaterV2ClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun doRefreshCalled() {
        super.doRefreshCalled()
        // When no water list is cached, the safe call skips updateCard and the card stays as it
        // was.
        mAlarmApplication.getCachedResponse(GetWaterListResponse::class.java)?.let { updateCard(it) }
    }

    override fun <T : BaseResponse?> onUpdate(response: T, bundle: Bundle?) {
        super.onUpdate(response, bundle)
        // Other response types only reach the base class; only a water list reply redraws the
        // card.
        if (response is GetWaterListResponse) {
            updateCard(response)
        }
    }

    override fun onPollingStarted(bundle: Bundle?) {
        super.onPollingStarted(bundle)
        mAlarmApplication.getCachedResponse(GetWaterListResponse::class.java)?.let { updateCard(it) }
    }

    private fun updateCard(response: GetWaterListResponse) {
        // Returns quietly when the view is detached or has no context. The reply is not kept, so
        // the card is drawn again only on the next update, refresh or polling start.
        val cardView = view ?: return
        val context = cardView.getViewContext() ?: return
        val canControl = hasWritePermission(PermissionEnum.VIEW_CONTROL_WATER_DEVICES)

        // A null list in the reply is treated as empty, so a reply with no sensors still draws.
        val sensors: List<WaterStatusDevicePresentable> = (response.waterSensorsList ?: arrayListOf()).map {
            WaterSensorPresentable(mAlarmApplication.selectedCustomerId, mAlarmApplication.uberPollingManager, it,
                    PresentableParams(canControl, ItemResourceUtils.getWaterSensorResources(context)))
        }
        val sumpPumps: List<WaterStatusDevicePresentable> = (response.sumpPumpsList ?: arrayListOf()).map {
            SumpPumpPresentable(mAlarmApplication.selectedCustomerId, mAlarmApplication.uberPollingManager, it,
                    PresentableParams(canControl, ItemResourceUtils.getSumpPumpResources(context)))
        }
        val statusDevices = WaterStatusDeviceListBuilder.buildPresentables(sensors, sumpPumps)
        val statusItems = WaterStatusDeviceListBuilder.buildAdapterItems(statusDevices).toMutableList()

        // The status presentable gets the first status device and the device count; with no status
        // devices, it gets null and 0.
        waterMeterValvePresentables = WaterMeterValveListBuilder.getPresentables(
                response.waterMeterValvesList ?: arrayListOf(),
                WaterStatusPresentable(statusDevices.firstOrNull(), statusDevices.size, context),
                mAlarmApplication.selectedCustomerId,
                mAlarmApplication.uberPollingManager,
                canControl,
                ItemResourceUtils.getWaterMeterValveResources(context))

        // Passes false only when there are neither valves nor status rows.
        cardView.showCard(waterMeterValvePresentables.isNotEmpty() || statusItems.isNotEmpty())

        if (waterMeterValvePresentables.isNotEmpty()) {
            cardView.showPagerView(waterMeterValvePresentables)
            if (statusItems.isNotEmpty()) {
                cardView.showFooter(statusItems)
                // Example: three sensors and one pump, where one sensor is wet (3) and the pump is
                // offline (6). That gives a count of 2 and the tint of whichever of those two
                // comes first in statusDevices.
                val needingAttention = statusDevices.filter { it.isInIssueStatus || it.isInMalfunction || it.isInUnknownStatus }
                if (needingAttention.isNotEmpty()) {
                    cardView.setFooterWaterStatusGlyphColor(needingAttention.first().deviceStatusColor)
                    cardView.showFooterWaterStatusCount(needingAttention.size)
                } else {
                    // With nothing needing attention, the tint follows the first status device and
                    // no count is shown.
                    cardView.setFooterWaterStatusGlyphColor(statusDevices.first().deviceStatusColor)
                    cardView.hideFooterWaterStatusCount()
                }
            } else {
                cardView.hideFooter()
            }
        } else {
            // Without valves, the footer is hidden and the status rows fill the body list, even
            // when that list is empty.
            cardView.hideFooter()
            cardView.showListView(statusItems)
        }
    }

    override fun onGlobalLayout(selectedTab: Int) {
        if (selectedTab >= 0) {
            view?.openFooter(selectedTab)
        }
    }

    override fun onValveButtonClick(deviceId: Int) {
        // The click is logged before the lookup, so it is counted even when the id matches no
        // valve.
        ADCAnalyticsUtilsActions.feature("Water", "Dashboard", "Valve_Status_View_Clicked")
        // An id missing from the latest valve list opens no overlay.
        waterMeterValvePresentables.firstOrNull { it.id == deviceId }?.let {
            view?.showOverlay(it.deviceDescription, it.deviceStatus, it.id)
        }
    }

    override fun onOverlayTitleClick() {
        view?.hideOverlay()
    }

    override fun onOverlayWaterV2ButtonClick(deviceId: Int, deviceState: Int, waterMeterValveName: String) {
        // State 3 is logged as an open, and any other state as a close.
        ADCAnalyticsUtilsActions.feature("Water", "Dashboard", if (deviceState == 3) "Valve_Open" else "Valve_Close")
        // With no client the command is skipped, but the overlay still closes and the command is
        // still spoken.
        client?.openCloseWaterMeterValve(deviceId, deviceState, true, "Dashboard")
        view?.hideOverlay()
        view?.speakCommand(deviceState, waterMeterValveName)
    }
}
