/*
 * Describes the issues card on the dashboard. It creates a new CardIssuesFragment on every
 * provideFragment call, gives the string and view IDs the card uses for its title and containers,
 * and supplies a NoPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.feature.trouble.ui.fragment

import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.sectoralarm.sectoradc.R

class IssuesDashboardCard : DashboardCard {
    override fun provideFragment(): AlarmCardFragment = CardIssuesFragment()

    /**
     * The tag comes from the fragment class, not from this card, so renaming CardIssuesFragment
     * also changes the tag.
     */
    override val tag: String
        get() = CardIssuesFragment::class.java.canonicalName

    override fun getPermissionsChecker(): PermissionsChecker = NoPermissionsChecker()

    override val cardTitleResource: Int
        get() = R.string.issues_card_title

    override val containerId: Int
        get() = R.id.issues_card_container

    override val containerParentId: Int
        get() = R.id.issues_card_container_parent
}
