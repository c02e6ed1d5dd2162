/*
 * Describes the lights dashboard card, which keys on GetLightsListResponse, is gated by
 * LightsInAppReadPermissionsChecker and is shown through a CardLightsFragment tagged with that
 * class's canonical name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.feature.lights.permission.LightsInAppReadPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetLightsListResponse
import com.sectoralarm.sectoradc.R

class LightsDashboardCard: ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetLightsListResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // The safe cast turns null or any other response type into false. A lights list response
        // decides through doesDashboardLightGroupItemHaveData, rather than by a non-empty list
        // check like the one the locks and doorbell cards use.
        return (response as? GetLightsListResponse)?.doesDashboardLightGroupItemHaveData() ?: false
    }

    override fun getPermissionsChecker(): PermissionsChecker = LightsInAppReadPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardLightsFragment()

    override val tag: String
        get() = CardLightsFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_lights

    override val cardTypeEnum: Int
        get() = 3

    override val containerId: Int
        get() = R.id.samsung_card_lights

    override val containerParentId: Int
        get() = R.id.samsung_card_lights_parent
}
