/*
 * Fills in CardNoCardsFragment for a card that points the user to their service provider, with no
 * icon and no fragment to launch.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.sectoralarm.sectoradc.R

class CardNoCardsContactSupportFragment : CardNoCardsFragment() {

    override val cardDescriptionTextId: Int
        get() = R.string.card_contact_service_provider

    override fun getFragmentToLaunch(): AlarmFragment? = null

    override fun getContentLayoutResource(): Int = R.layout.card_no_cards_fragment

    override fun doRefresh() {
        super.doRefresh()
        // Passes true only when no editable card exists and no card is chosen for display.
        toggleCard(!doEditableCardsExist() && noCardsShown())
    }

    // This is to remove the card icon
    override fun shouldShowCardIcon() = false

    override fun generateDashboardCard() = NoCardsContactSupportCard()
}
