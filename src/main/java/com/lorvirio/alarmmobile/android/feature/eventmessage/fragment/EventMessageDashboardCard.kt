/*
 * Describes the event message card to the dashboard: who may see it, which fragment fills it, its
 * title, and the layout containers it goes into. The fragment itself decides whether there is a
 * message to show.
 */
package com.lorvirio.alarmmobile.android.feature.eventmessage.fragment

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.sectoralarm.sectoradc.R

/**
 * The event message card. It is offered to logins that may view event messages; the card hides
 * itself while there is no message to show.
 */
class EventMessageDashboardCard : DashboardCard {

    /**
     * Makes a new checker on each call; it checks only read permission on VIEW_EVENT_MESSAGE.
     */
    override fun getPermissionsChecker(): PermissionsChecker = object : PermissionsChecker {
        override fun hasSufficientPermissions(permissionsManager: PermissionsManager): Boolean {
            return permissionsManager.hasReadPermissions(PermissionEnum.VIEW_EVENT_MESSAGE)
        }
    }

    /**
     * Makes a new fragment on each call.
     */
    override fun provideFragment(): AlarmCardFragment = CardEventMessageFragment()

    /**
     * The tag is the canonical name of the fragment class that provideFragment makes, so the tag
     * and the fragment match.
     */
    override val tag: String
        get() = CardEventMessageFragment::class.java.canonicalName!!

    override val cardTitleResource: Int
        get() = R.string.event_message_card_title

    override val containerId: Int
        get() = R.id.dashcard_container_event_message

    override val containerParentId: Int
        get() = R.id.dashcard_container_event_message_parent
}
