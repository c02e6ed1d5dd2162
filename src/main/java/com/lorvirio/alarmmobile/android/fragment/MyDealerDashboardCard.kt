/*
 * Describes the dealer dashboard card, which is gated by MyDealerPortalPermissionsChecker and
 * shown through CardMyDealer, tagged with that class's canonical name.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.MyDealerPortalPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

class MyDealerDashboardCard: ReorderableCard {

    /**
     * Keys on the base response class rather than a specific one. Because cardHasData below always
     * returns true, the card needs no response content.
     */
    override fun getCardDataClass(): Class<out BaseResponse> = BaseResponse::class.java

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean = true

    override fun getPermissionsChecker(): PermissionsChecker = MyDealerPortalPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardMyDealer()

    override val tag: String
        get() = CardMyDealer::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.main_dealer_card_title

    override val cardTypeEnum: Int
        get() = 20

    override val containerId: Int
        get() = R.id.samsung_card_my_dealer

    override val containerParentId: Int
        get() = R.id.samsung_card_my_dealer_parent
}
