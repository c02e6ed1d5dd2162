/*
 * Describes the contact-support card shown when there are no cards. Unlike the reorderable cards,
 * it has no data class, data check or type value. It uses NoPermissionsChecker and inherits the
 * default shouldShowCard, which returns true.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.sectoralarm.sectoradc.R

class NoCardsContactSupportCard : DashboardCard {

    override fun getPermissionsChecker(): NoPermissionsChecker = NoPermissionsChecker()

    override fun provideFragment(): CardNoCardsContactSupportFragment = CardNoCardsContactSupportFragment()

    override val tag: String
        get() = CardNoCardsContactSupportFragment::class.java.canonicalName

    override val cardTitleResource: Int
        get() = R.string.card_contact_service_provider

    override val containerId: Int
        get() = R.id.no_cards_card_container

    override val containerParentId: Int
        get() = R.id.no_cards_card_container_parent
}
