/*
 * Holds the enterprise system-group state for multi-system access: whether groups are supported,
 * the known groups, standalone units, group menu items and the currently selected group. The
 * selection is chosen by id, and other group lookups search systemGroups in order. So systemGroups
 * must be assigned before selecting or looking up a group.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.util.AlarmLogger

class SystemGroupManager(
    var supportsEnterpriseGroups: Boolean = false,
    var systemGroups: List<SystemGroupSessionInfo> = emptyList(),
    var standaloneSystemUnits: List<SystemUnit> = emptyList(),
    var selectedSystemGroupMenuItems: List<SystemGroupMenuItem> = emptyList()
) {
    var selectedSystemGroup: SystemGroupSessionInfo? = null

    fun setSelectedSystemGroup(selectedGroupId: Int) {
        // If no group has this id, find yields null, which clears any earlier selection. With
        // duplicate ids, the first match wins.
        selectedSystemGroup = systemGroups.find { selectedGroupId == it.id }
    }

    fun canShowSystemGroups(): Boolean {
        return supportsEnterpriseGroups && systemGroups.isNotEmpty()
    }

    fun isSystemGroupSelected(): Boolean {
        return selectedSystemGroup != null
    }

    fun getGroupId(customerId: Int): Int {
        // Returns -1 when no group contains the customer. If several groups contain it, the first
        // one in list order wins.
        return systemGroups.find { it.contains(customerId) }?.id ?: -1
    }

    fun getGroupName(groupId: Int): String {
        val group = systemGroups.find { it.id == groupId }
        return if (group == null) {
            // A missing group is logged and yields an empty name instead of throwing, so callers
            // cannot tell this apart from a group whose name is blank.
            AlarmLogger.r("Error: unable to find system group description for group id $groupId")
            ""
        }
        else {
            group.groupName
        }
    }

    fun getSystemGroupDashboardMenuItem(): SystemGroupMenuItem {
        // first() throws NoSuchElementException when the menu item list is empty, so callers need
        // at least one item set beforehand.
        return selectedSystemGroupMenuItems.first()
    }

    override fun toString(): String {
        return "SystemGroupManager(systemGroups=$systemGroups, standaloneSystemUnits=$standaloneSystemUnits, " +
                "selectedSystemGroupMenuItems=$selectedSystemGroupMenuItems, selectedSystemGroup=$selectedSystemGroup)"
    }
}
