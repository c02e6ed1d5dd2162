/*
 * Describes the shades dashboard card for GetShadesListResponse. The card has data only when the
 * shades list is non-empty, and it supplies CardShadesFragment with its tag, title and container
 * ids, plus a ShadesPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.feature.shades.permissions.ShadesPermissionsChecker
import com.lorvirio.alarmmobile.android.feature.shades.ui.fragment.CardShadesFragment
import com.lorvirio.alarmmobile.android.feature.shades.webservice.response.GetShadesListResponse
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

internal class ShadesDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> =
        GetShadesListResponse::class.java

    /**
     * The type check runs first, so shadesList is read only after the response is smart-cast. A
     * null response, any other response type or an empty list gives false.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return response is GetShadesListResponse && response.shadesList.isNotEmpty()
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        ShadesPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment {
        return CardShadesFragment()
    }

    override val tag: String
        get() = CardShadesFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.menu_shades

    override val cardTypeEnum: Int
        get() = 31

    override val containerId: Int
        get() = R.id.container_shades_card

    override val containerParentId: Int
        get() = R.id.container_shades_parent
}
