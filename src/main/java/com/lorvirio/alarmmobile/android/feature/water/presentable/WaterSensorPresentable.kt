/*
 * Decides which water sensor statuses count as an issue and which as unknown; malfunction, remote
 * control and polling come from WaterStatusDevicePresentable.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.WaterSensorItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager

/**
 * A water sensor: wet (3) is an issue, unknown (0) and offline (13) are unknown.
 */
class WaterSensorPresentable(
        customerId: Int,
        uberPollingManager: UberPollingManager,
        item: WaterSensorItem,
        params: PresentableParams
) : WaterStatusDevicePresentable(customerId, uberPollingManager, item, params) {

    /**
     * Only status 3 is an issue. For example, 13 is unknown, and 1 is neither an issue nor
     * unknown.
     */
    override val isInIssueStatus: Boolean
        get() = deviceStatus == 3

    override val isInUnknownStatus: Boolean
        get() = deviceStatus == 0 || deviceStatus == 13

    override fun getPresentableType(): Int = 2
}
