package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.businessobject.PresentableParams
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.SumpPumpItem
import com.lorvirio.alarmmobile.android.manager.UberPollingManager

/**
 * A sump pump, shown by its alert status: idle (1), running (2), possible issue (3), critical
 * issue (4), malfunction (5), offline (6) or unknown (0). Statuses 3 to 5 are issues.
 */
class SumpPumpPresentable(
        customerId: Int,
        uberPollingManager: UberPollingManager,
        private val sumpPump: SumpPumpItem,
        params: PresentableParams
) : WaterStatusDevicePresentable(customerId, uberPollingManager, sumpPump, params) {

    override fun getDeviceStatus(): Int = sumpPump.sumpPumpAlertStatus

    override val isInIssueStatus: Boolean
        get() = sumpPump.sumpPumpAlertStatus in 3..5

    override val isInUnknownStatus: Boolean
        get() = sumpPump.sumpPumpAlertStatus == 0 || sumpPump.sumpPumpAlertStatus == 6

    override fun getPresentableType(): Int = 2
}
