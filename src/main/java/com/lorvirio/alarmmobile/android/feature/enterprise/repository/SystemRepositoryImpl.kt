/*
 * Answers system lists, searches and selection by delegating to the multi-system access manager.
 * The selected group is stored in the manager and the selected unit only in this object. Each
 * setter clears the other, so these setters never leave both set.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

import com.lorvirio.alarmmobile.android.feature.msa.businessobject.IMultiSystemAccessManager

class SystemRepositoryImpl(
    private val msaManager: IMultiSystemAccessManager
) : SystemRepository {

    /**
     * The current unit selection, held only in this object; it is null when a group or nothing is
     * selected.
     */
    private var selectedUnit: SystemUnit? = null

    /**
     * Returns the manager's list unchanged; any alphabetical order comes from the manager.
     */
    override fun getSystemGroupsInAlphabeticalOrder(): List<SystemGroupSessionInfo> {
        return msaManager.systemGroups
    }

    override fun getSystemUnitsInAlphabeticalOrder(): List<SystemUnit> {
        return msaManager.standaloneUnits
    }

    /**
     * Keeps a group when its name or any of its unit names contains the text, ignoring case, and
     * copies it with only the matching units. For "dock", Harbor with units Dock A and Gate
     * returns Harbor with [Dock A], and Dockside with unit Gate returns Dockside with none.
     */
    override fun getMatchingGroups(systemName: String): List<SystemGroupSessionInfo> {
        return msaManager.systemGroups.mapNotNull {
            val nestedUnitMatches = it.units.filter { unit ->
                unit.name.contains(systemName, ignoreCase = true)
            }
            val nameMatches = it.groupName.contains(systemName, ignoreCase = true)

            when {
                nestedUnitMatches.isNotEmpty() || nameMatches -> SystemGroupSessionInfo(
                    it.id,
                    nestedUnitMatches,
                    false,
                    it.groupName
                )
                else -> null
            }
        }
    }

    override fun getMatchingStandaloneUnits(systemName: String): List<SystemUnit> {
        return msaManager.standaloneUnits.filter { unit ->
            unit.name.contains(systemName, ignoreCase = true)
        }
    }

    override fun getSelectedGroup(): SystemGroupSessionInfo? {
        return msaManager.selectedSystemGroup
    }

    override fun getSelectedUnit(): SystemUnit? {
        return selectedUnit
    }

    override fun setSelectedUnit(unitId: Int) {
        val standaloneUnits = msaManager.standaloneUnits
        msaManager.selectedSystemGroup = null
        // An id that is not among the standalone units leaves the selection null, with the group
        // already cleared.
        selectedUnit = standaloneUnits.firstOrNull { it.id == unitId }
    }

    override fun setSelectedUnit(unitId: Int, groupId: Int) {
        val groups = msaManager.systemGroups
        msaManager.selectedSystemGroup = null
        // Only the units inside the given group are searched, so a wrong group id yields null.
        selectedUnit = groups
            .firstOrNull { it.id == groupId }
            ?.units
            ?.firstOrNull { it.id == unitId }
    }

    override fun setSelectedGroup(groupId: Int) {
        // An unknown group id sets the manager's group to null.
        msaManager.selectedSystemGroup = msaManager.systemGroups.firstOrNull { it.id == groupId }
        selectedUnit = null
    }

    override fun getGroupIdForUnit(unitId: Int): Int {
        return msaManager.getGroupIdForUnit(unitId)
    }

    override fun isSystemGroupSelected(): Boolean {
        return msaManager.isSystemGroupSelected
    }

    override fun getGroupName(groupId: Int): String {
        return msaManager.getGroupName(groupId)
    }

    override fun getSelectedSystemGroupId(): Int {
        return msaManager.selectedSystemGroupId
    }

    override fun getSelectedCustomerId(): Int {
        return msaManager.selectedCustomerId
    }

    override fun getSystemNameForUnitId(unitId: Int): String {
        return msaManager.getSystemNameForCustomerId(unitId)
    }
}
