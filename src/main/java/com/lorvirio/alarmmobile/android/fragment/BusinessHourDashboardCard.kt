/*
 * Describes the business-hours dashboard card: its container ids, title, CardBusinessHourFragment
 * as content, a tag taken from that fragment's class name, and a permission checker for commercial
 * activity reports.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.CommercialActivityReportPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.sectoralarm.sectoradc.R

class BusinessHourDashboardCard : DashboardCard {

    override val containerParentId: Int
        get() = 2097152037

    override val containerId: Int
        get() = 2113929253

    override val cardTitleResource: Int
        get() = R.string.business_card_title

    override val tag: String
        get() = CardBusinessHourFragment::class.java.canonicalName

    override fun provideFragment(): AlarmCardFragment {
        return CardBusinessHourFragment()
    }

    /**
     * Unlike the cards that use NoPermissionsChecker, this card hands out a checker specific to
     * commercial activity reports.
     */
    override fun getPermissionsChecker(): PermissionsChecker =
        CommercialActivityReportPermissionsChecker()
}
