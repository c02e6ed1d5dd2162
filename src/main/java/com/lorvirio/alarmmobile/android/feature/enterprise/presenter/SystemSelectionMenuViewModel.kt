package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit

/**
 * What the system selection menu shows: the groups and the units outside groups, the selection,
 * and the state of the search.
 */
interface SystemSelectionMenuViewModel {
    val systemGroups: List<SystemGroupSessionInfo>
    val systemUnits: List<SystemUnit>
    val showSearchBar: Boolean
    val showOtherLocations: Boolean
    val selectedSystemUnit: SystemUnit?
    val selectedSystemGroup: SystemGroupSessionInfo?
    val searchText: String
}
