/*
 * Declares how a presenter lists, searches and selects systems, where a selection is either a
 * group or a unit that is standalone or nested in a group.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.repository

/**
 * Repository for managing system data and selection state
 */
interface SystemRepository {
    fun getSystemGroupsInAlphabeticalOrder(): List<SystemGroupSessionInfo>
    fun getSystemUnitsInAlphabeticalOrder(): List<SystemUnit>
    /**
     * Both searches take free text and return the systems whose names it matches.
     */
    fun getMatchingGroups(searchText: String): List<SystemGroupSessionInfo>
    fun getMatchingStandaloneUnits(searchText: String): List<SystemUnit>

    fun getSelectedGroup(): SystemGroupSessionInfo?
    fun setSelectedGroup(groupId: Int)
    fun getSelectedUnit(): SystemUnit?
    fun setSelectedUnit(unitId: Int)
    /**
     * Selects a unit nested inside the given group instead of a standalone unit.
     */
    fun setSelectedUnit(unitId: Int, groupId: Int)

    fun getGroupIdForUnit(unitId: Int): Int
    fun isSystemGroupSelected(): Boolean
    fun getGroupName(groupId: Int): String
    fun getSelectedSystemGroupId(): Int
    fun getSelectedCustomerId(): Int
    fun getSystemNameForUnitId(unitId: Int): String
}
