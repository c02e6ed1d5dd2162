/*
 * Describes the energy dashboard card, which keys on GetDashboardResponse, is gated by
 * EnergyConsumptionPermissionsChecker and is shown through a CardEnergyFragment tagged with that
 * class's canonical name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.EnergyConsumptionPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

/**
 * Uses GetDashboardResponse as its data class, as the Contact Us card does.
 */
class EnergyDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    /**
     * Reports data for any response, including null or one of another type, without reading it.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean = true

    override fun getPermissionsChecker(): PermissionsChecker = EnergyConsumptionPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardEnergyFragment()

    override val tag: String
        get() = CardEnergyFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.energy_card_title

    override val cardTypeEnum: Int
        get() = 6

    override val containerId: Int
        get() = R.id.samsung_card_my_energy

    override val containerParentId: Int
        get() = R.id.samsung_card_my_energy_parent
}
