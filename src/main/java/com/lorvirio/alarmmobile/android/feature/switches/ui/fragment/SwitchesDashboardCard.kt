/*
 * Describes the switches card for a reorderable dashboard. It gives the card's title, creates
 * CardSwitchesFragment, supplies the read-permission checker, and decides from the dashboard
 * response whether there are any switches. Every member returns a constant or a new instance, so
 * the object holds no state.
 */
package com.lorvirio.alarmmobile.android.feature.switches.ui.fragment

import com.lorvirio.alarmmobile.android.feature.switches.permissions.SwitchesReadPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

class SwitchesDashboardCard : ReorderableCard {

    override val cardTitleResource: Int
        get() = R.string.switches_title

    override fun provideFragment(): CardSwitchesFragment {
        return CardSwitchesFragment()
    }

    override fun getPermissionsChecker(): PermissionsChecker {
        return SwitchesReadPermissionsChecker()
    }

    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        // A response of another type, a null response, null switchItems and an empty list all give
        // false; only a GetDashboardResponse with at least one switch gives true.
        return (response as? GetDashboardResponse)?.switchItems.orEmpty().isNotEmpty()
    }

    override fun getCardDataClass(): Class<GetDashboardResponse> {
        return GetDashboardResponse::class.java
    }

    override val tag: String
        get() = CardSwitchesFragment::class.java.canonicalName

    override val cardTypeEnum: Int
        get() = 38

    override val containerId: Int
        get() = 2113929273

    override val containerParentId: Int
        get() = 2097152057

}
