/*
 * Describes the ambient care-receiver feeling card to the reorderable dashboard: which fragment it
 * creates, which permissions checker gates it, which containers and tag host it, and that its data
 * comes from GetDashboardResponse.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class AmbientCareReceiverFeelingDashboardCard : ReorderableCard {

    override fun provideFragment(): AmbientCareReceiverFeelingCardFragment =
        AmbientCareReceiverFeelingCardFragment()

    override fun getPermissionsChecker(): AmbientCareReceiverPermissionsChecker =
        AmbientCareReceiverPermissionsChecker()

    override val containerId: Int get() = R.id.afternoon_card_container

    override val containerParentId: Int get() = R.id.feeling_card_container

    /**
     * The tag is the fragment's simple class name, so it follows the class if that is renamed.
     */
    override val tag: String get() = AmbientCareReceiverFeelingCardFragment::class.java.simpleName

    override fun getCardDataClass(): Class<GetDashboardResponse> = GetDashboardResponse::class.java

    /**
     * Returns true for any response, null included, so this card is never hidden for lack of data.
     */
    override fun <T : BaseResponse?> cardHasData(cardResponse: T): Boolean =
        true

    override val cardTitleResource: Int get() = R.string.ambient_feeling_card_title

    override val cardTypeEnum: Int get() = 39
}
