/*
 * Describes the irrigation dashboard card, which keys on GetIrrigationDetailsResponse, is gated by
 * IrrigationPermissionsChecker and is shown through a CardIrrigationFragment tagged with that
 * class's canonical name in the irrigation container pair.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.IrrigationPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetIrrigationDetailsResponse
import com.sectoralarm.sectoradc.R

class IrrigationDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetIrrigationDetailsResponse::class.java

    /**
     * Reports data for any response, including null or one of another type, so even an empty
     * irrigation details response counts.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean = true

    override fun getPermissionsChecker(): PermissionsChecker = IrrigationPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardIrrigationFragment()

    override val tag: String
        get() = CardIrrigationFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_irrigation

    override val cardTypeEnum: Int
        get() = 19

    override val containerId: Int
        get() = R.id.samsung_card_irrigation

    override val containerParentId: Int
        get() = R.id.samsung_card_irrigation_parent

}
