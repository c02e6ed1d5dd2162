/*
 * Registers the highlights card with the dashboard. It names the fragment that renders the card,
 * the card's title, its type number and the two layout containers that hold it. It shows the card
 * only with read permission for viewing the daily summary.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.ui.fragment

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

/**
 * The highlights (daily summary) card. It loads its own content when expanded, so any dashboard
 * counts as data; it needs the permission to view the daily summary.
 */
class DailySummaryDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    /**
     * Returns true for every response, null included, so no dashboard response counts as empty for
     * this card.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean = true

    override fun getPermissionsChecker(): PermissionsChecker = object : PermissionsChecker {
        override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean =
            permissionsManager.hasReadPermissions(PermissionEnum.VIEW_DAILY_SUMMARY)
    }

    override fun provideFragment(): AlarmCardFragment = CardDailySummaryFragment()

    /**
     * Falls back to an empty tag when the fragment class has no canonical name.
     */
    override val tag: String
        get() = CardDailySummaryFragment::class.java.canonicalName ?: ""

    override val cardTitleResource: Int
        get() = R.string.highlights

    override val cardTypeEnum: Int
        get() = 30

    override val containerId: Int
        get() = R.id.daily_summary_card_container

    override val containerParentId: Int
        get() = R.id.daily_summary_card_container_parent
}
