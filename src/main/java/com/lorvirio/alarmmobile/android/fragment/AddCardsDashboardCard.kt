/*
 * Describes the dashboard card for adding cards: its container ids, title, CardAddCardsFragment as
 * content, a tag taken from that fragment's class name, and NoPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.sectoralarm.sectoradc.R

class AddCardsDashboardCard : DashboardCard {

    override val containerParentId: Int
        get() = 2097152011

    override val containerId: Int
        get() = 2113929227

    override val cardTitleResource: Int
        get() = R.string.add_cards_title

    override val tag: String
        get() = CardAddCardsFragment::class.java.canonicalName

    override fun provideFragment(): AlarmCardFragment {
        return CardAddCardsFragment()
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        NoPermissionsChecker()
}
