/*
 * Describes the water card on the dashboard: which response type feeds it, when that response
 * counts as having data, which fragment shows it, and its title and container IDs.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.fragment

import com.lorvirio.alarmmobile.android.feature.water.permission.WaterPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.GetWaterListResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class WaterV2DashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetWaterListResponse::class.java

    /**
     * Returns true if any of the meter valve, water sensor or sump pump lists is non-empty,
     * checked in that order. A response that is null or of any other type counts as having no
     * data, as does one where all three lists are empty.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        if (response is GetWaterListResponse) {
            if (response.waterMeterValvesList.isNotEmpty()) return true
            if (response.waterSensorsList.isNotEmpty()) return true
            if (response.sumpPumpsList.isNotEmpty()) return true
        }

        return false
    }

    override fun getPermissionsChecker(): PermissionsChecker = WaterPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardWaterV2Fragment()

    override val tag: String
        get() = CardWaterV2Fragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_water

    override val cardTypeEnum: Int
        get() = 32

    override val containerId: Int
        get() = R.id.card_water_sensor

    override val containerParentId: Int
        get() = R.id.water_dashboard_card_parent
}
