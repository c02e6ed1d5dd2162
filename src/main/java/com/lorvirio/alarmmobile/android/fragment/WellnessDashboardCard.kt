/*
 * Describes the wellness dashboard card for GetWellnessBehaviorResponse, guarded by a
 * WellnessPermissionsChecker. It provides CardWellnessFragment along with its tag, title and
 * container ids.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.feature.wellness.permission.WellnessPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.CardWellnessFragment
import com.lorvirio.alarmmobile.android.feature.wellness.webservice.response.GetWellnessBehaviorResponse
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

internal class WellnessDashboardCard : ReorderableCard {
    override fun getCardDataClass(): Class<out BaseResponse> =
        GetWellnessBehaviorResponse::class.java

    /**
     * behaviorList may be null, and the ?. call with the elvis operator turns that case into
     * false. Only a non-empty behaviour list returns true, and a null or any other response type
     * gives false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return if (response is GetWellnessBehaviorResponse) {
            response.behaviorList?.isNotEmpty() ?: false
        } else {
            false
        }
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        WellnessPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardWellnessFragment()
    }

    override val tag: String
        get() = CardWellnessFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_wellness

    override val cardTypeEnum: Int
        get() = 12

    override val containerId: Int
        get() = R.id.container_wellness_card

    override val containerParentId: Int
        get() = R.id.container_wellness_parent
}
