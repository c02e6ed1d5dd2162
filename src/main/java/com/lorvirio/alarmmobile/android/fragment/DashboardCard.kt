package com.lorvirio.alarmmobile.android.fragment

import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.sectoralarm.sectoradc.R

/**
 * Container for Dashboard Card configuration
 */
interface DashboardCard {

    /**
     * @return The permissions checker to be used by this DashboardCard
     */
    fun getPermissionsChecker(): PermissionsChecker

    /**
     * @return The fragment for this DashboardCard
     */
    fun provideFragment(): AlarmCardFragment

    /**
     * @return The tag used to identify this fragment
     */
    val tag: String

    /**
     * @return The title of the card as a string resource
     */
    val cardTitleResource: Int

    /**
     * @return The ID for the card container
     */
    val containerId: Int

    /**
     * @return The ID for the card container's parent
     */
    val containerParentId: Int

    /**
     * @return true if this DashboardCard should be visible
     */
    fun shouldShowCard(alarmApplication: AlarmApplication): Boolean {
        // By default a card is always visible. Implementations override this to hide themselves.
        return true
    }

    /**
     * The getter builds a new array on each access, so callers may change it without affecting
     * anyone else.
     */
    companion object {
        /**
         * @return The fixed card container ids
         */
        @JvmStatic
        val fixedCardContainerIds: IntArray
            get() = intArrayOf(R.id.web_premium_card_container, R.id.web_panels_card_container, R.id.web_cameras_card_container, R.id.web_rules_card_container, R.id.web_lights_card_container)
    }
}
