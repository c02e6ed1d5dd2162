/*
 * Registers the system reminders card with the dashboard: which reply type feeds it, when that
 * reply counts as data, which fragment to create, and the fixed identifiers the card reports.
 */
package com.lorvirio.alarmmobile.android.feature.systemreminders.ui.fragment

import com.lorvirio.alarmmobile.android.feature.systemreminders.webservice.response.TransitionSystemReminderStateResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmCardFragment
import com.lorvirio.alarmmobile.android.fragment.ReorderableCard
import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.sectoralarm.sectoradc.R

/**
 * Dashboard card for the customer's system reminders, shown while there is a reminder.
 */
class SystemRemindersDashboardCard : ReorderableCard {

    override fun getCardDataClass(): Class<out BaseResponse> {
        return TransitionSystemReminderStateResponse::class.java
    }

    /**
     * Returns false for any other response type, including null, and for a reminders reply whose
     * list is empty, so a single reminder is enough to give the card data.
     */
    override fun <T : BaseResponse?> cardHasData(response: T): Boolean {
        return response is TransitionSystemReminderStateResponse && response.systemReminderItems.isNotEmpty()
    }

    /**
     * Every login may see its system's reminders; each reminder carries its own permission value.
     */
    override fun getPermissionsChecker(): PermissionsChecker {
        return NoPermissionsChecker()
    }

    override fun provideFragment(): AlarmCardFragment {
        return CardSystemRemindersFragment()
    }

    /**
     * Uses the canonical name of the same class that provideFragment instantiates, so the tag and
     * the fragment stay paired.
     */
    override val tag: String
        get() = CardSystemRemindersFragment::class.java.canonicalName!!

    override val cardTitleResource: Int
        get() = R.string.menu_support

    override val cardTypeEnum: Int
        get() = 34

    override val containerId: Int
        get() = 2113929258

    override val containerParentId: Int
        get() = 2097152042
}
