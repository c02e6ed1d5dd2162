/*
 * Describes the alarms dashboard card: its container ids, title, CardAlarmsFragment as content, a
 * tag taken from that fragment's class name, and NoPermissionsChecker.
 */
package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.NoPermissionsChecker
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.sectoralarm.sectoradc.R

class AlarmsDashboardCard : DashboardCard {

    override val containerParentId: Int
        get() = 2097152006

    override val containerId: Int
        get() = 2113929222

    override val cardTitleResource: Int
        get() = R.string.alarms_card_title

    override val tag: String
        get() = CardAlarmsFragment::class.java.canonicalName

    override fun provideFragment(): AlarmCardFragment {
        return CardAlarmsFragment()
    }

    override fun getPermissionsChecker(): PermissionsChecker =
        NoPermissionsChecker()
}
