/*
 * Describes the ambient settings card to the dashboard: which fragment to build, its tag, title,
 * permissions checker and container ids. Each call to provideFragment or getPermissionsChecker
 * creates a new instance.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.fragment

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.permissions.AmbientCareReceiverPermissionsChecker
import com.lorvirio.alarmmobile.android.fragment.DashboardCard
import com.sectoralarm.sectoradc.R

class AmbientSettingsDashboardCard : DashboardCard {

    override fun provideFragment(): AmbientSettingsCardFragment = AmbientSettingsCardFragment()

    /**
     * The tag is the card fragment's simple class name, so it follows a rename of that class.
     */
    override val tag: String get() = AmbientSettingsCardFragment::class.java.simpleName

    override val cardTitleResource: Int get() = R.string.ambient

    override fun getPermissionsChecker(): AmbientCareReceiverPermissionsChecker = AmbientCareReceiverPermissionsChecker()

    override val containerId: Int get() = 2113929282

    override val containerParentId: Int get() = 2097152066
}
