/*
 * Describes the solar card to the dashboard: which response it reads, when that response counts as
 * data, the permission check, the fragment to create, and fixed identifiers.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import com.lorvirio.alarmmobile.android.feature.solar.permission.SolarPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.android.webservice.response.GetDashboardResponse
import com.sectoralarm.sectoradc.R

/**
 * Dashboard card for solar production. It has data once the dashboard response carries today's
 * solar production.
 */
class SolarDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> = GetDashboardResponse::class.java

    /**
     * Makes the same test as CardSolarFragment.shouldRefreshCard, so the card has data exactly
     * when the fragment has something to draw.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean =
        response is GetDashboardResponse && response.todaySolarData != null

    override fun getPermissionsChecker(): PermissionsChecker = SolarPermissionsChecker()

    override fun provideFragment(): AlarmCardFragment = CardSolarFragment()

    /**
     * The tag is the fragment's canonical class name; the !! cannot fail for a named top-level
     * class.
     */
    override val tag: String
        get() = CardSolarFragment::class.java.canonicalName!!

    override val cardTitleResource: Int
        get() = R.string.menu_solar

    override val cardTypeEnum: Int
        get() = 35

    override val containerId: Int
        get() = 2113929259

    override val containerParentId: Int
        get() = 2097152043
}
