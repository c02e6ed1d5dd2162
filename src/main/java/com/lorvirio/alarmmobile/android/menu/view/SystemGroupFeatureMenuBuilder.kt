/*
 * Turns the selected system group's menu entries into FeatureMenuItem objects for a feature menu.
 * buildFeatureMenuItems reads the selected entries from a new MultiSystemAccessManager and drops
 * those typed UNKNOWN. It then passes each remaining entry to addFeatureMenuItem, which looks up
 * an icon, a click action and a display flag in featureMenuResources. Entries with no row in that
 * table, or whose flag is false, are skipped. The about and logout items are then appended, so
 * they always come last, and every item uses the two colors taken from the MenuTheme at
 * construction.
 */
package com.lorvirio.alarmmobile.android.menu.view

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItemEnum
import com.lorvirio.alarmmobile.android.feature.msa.businessobject.MultiSystemAccessManager
import com.sectoralarm.sectoradc.R

/**
 * Builder class for System Group Feature Menu
 */

class SystemGroupFeatureMenuBuilder(
    private val context: Context,
    private val listener: FeatureMenuItemClickListener,
    menuTheme: MenuTheme
) {
    /**
     * Read once from the theme at construction; every built item, group and local alike, uses
     * these two colors.
     */
    private val iconColor: Int = menuTheme.iconColor
    private val textColor: Int = menuTheme.textColor

    /**
     * Each value is icon, click action and display flag. The lambdas capture listener, so a click
     * reaches the listener given at construction. SUPPORT is flagged false, so it is never shown
     * even when the selected group lists it.
     */
    private val featureMenuResources = mapOf(
        SystemGroupMenuItemEnum.SUMMARY to Triple(
            R.drawable.icn_enterprise_group,
            { listener.systemGroupSummaryMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.OCCUPANCY to Triple(
            R.drawable.icn_house_ready_early,
            { listener.systemGroupOccupancyMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.THERMOSTATS to Triple(
            R.drawable.icn_feature_thermostat,
            { listener.systemGroupThermostatsMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.REPORTS to Triple(
            R.drawable.icn_feature_reports,
            { listener.systemGroupReportsMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.USER_ACCESS to Triple(
            R.drawable.icn_badge,
            { listener.systemGroupUserAccessMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.TEMPERATURES to Triple(
            R.drawable.icn_remote_temperature,
            { listener.systemGroupTemperaturesMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.VIDEO to Triple(
            R.drawable.icn_feature_video,
            { listener.systemGroupVideoMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.USERS to Triple(
            R.drawable.icn_badge,
            { listener.systemGroupUsersMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.LOGIN_INFORMATION to Triple(
            R.drawable.icn_feature_login_info,
            { listener.systemGroupLoginInfoMenuClicked() },
            true
        ),
        SystemGroupMenuItemEnum.SUPPORT to Triple(
            R.drawable.icn_feature_contact,
            { listener.systemGroupContactSupportMenuClicked() },
            false
        )
    )

    /**
     * Builds the feature menu items.
     *
     * @return Returns the feature menu items.
     */
    fun buildFeatureMenuItems(): List<FeatureMenuItem> {
        // A new manager is created on every call, and the selected entries keep the order in which
        // it returns them.
        val systemGroupMenuItems = MultiSystemAccessManager().selectedSystemGroupMenuItems
        val excludedTypes = setOf(SystemGroupMenuItemEnum.UNKNOWN)
        // Every enum value except UNKNOWN. Duplicate entries in the selection are not removed, and
        // each one produces its own item.
        val systemGroupMenuEnum = SystemGroupMenuItemEnum.values().filter { it !in excludedTypes }.toSet()
        val featureMenuItems: MutableList<FeatureMenuItem> = ArrayList()

        for (systemGroupMenuItem in systemGroupMenuItems.filter { systemGroupMenuEnum.contains(it.menuType) }) {
            addFeatureMenuItem(systemGroupMenuItem, featureMenuItems)
        }

        // Runs after the group items, so about and logout close the list, and the result is never
        // empty.
        addLocalMenuItems(featureMenuItems)

        return featureMenuItems
    }

    /**
     * Adds local menu items i.e. items that are not added from the selected system group menu items
     * @param featureMenuItems The feature menu items that will be updated.
     */
    private fun addLocalMenuItems(featureMenuItems: MutableList<FeatureMenuItem>) {
        // The title is resolved here through context.getString, so the item carries both the
        // resource id and its text.
        val aboutTitle = context.getString(R.string.menu_about)
        featureMenuItems.add(
            FeatureMenuItem(
                R.string.menu_about,
                aboutTitle,
                R.drawable.icn_feature_about,
                iconColor,
                textColor,
                listener = { listener.aboutMenuClicked() }
            )
        )

        val logoutTitle = context.getString(R.string.menu_logout)
        featureMenuItems.add(
            FeatureMenuItem(
                R.string.menu_logout,
                logoutTitle,
                R.drawable.icn_logout,
                iconColor,
                textColor,
                listener = { listener.logoutMenuClicked() }
            )
        )
    }

    /**
     * Adds a feature menu item to the item list.
     * @param systemGroupMenuItem The system group menu item to create the feature menu item from.
     * @param featureMenuItems The list of feature menu items that will be updated.
     */
    private fun addFeatureMenuItem(systemGroupMenuItem: SystemGroupMenuItem, featureMenuItems: MutableList<FeatureMenuItem>) {
        // Types with no row in featureMenuResources, UNKNOWN among them, add nothing.
        val menuResources = featureMenuResources[systemGroupMenuItem.menuType] ?: return
        val (icon, listenerAction, shouldDisplay) = menuResources

        // For example, a selected SUPPORT entry finds its row but stops here because its flag is
        // false.
        if (!shouldDisplay) return

        // The title resource comes from the enum value, not from the map.
        val title = systemGroupMenuItem.menuType.title
        val titleText = context.getString(title)
        // The positional 0 and null fill the two parameters after the text color, which the local
        // items leave at their defaults.
        featureMenuItems.add(
            FeatureMenuItem(
                title,
                titleText,
                icon,
                iconColor,
                textColor,
                0,
                null,
                listener = listenerAction
            )
        )
    }
}
