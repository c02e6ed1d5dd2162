/*
 * Holds the system selection menu's state as one immutable value: the groups and standalone units
 * to list, the search bar and other-locations flags, the current group or unit, and the search
 * text.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.presenter

import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit

/**
 * Every field has a default, so an empty menu needs no arguments and each change is made with
 * copy().
 */
data class SelectionSystemMenuViewModelImpl(
    override val systemGroups: List<SystemGroupSessionInfo> = emptyList(),
    override val systemUnits: List<SystemUnit> = emptyList(),
    override val showSearchBar: Boolean = false,
    override val showOtherLocations: Boolean = true,
    override val selectedSystemUnit: SystemUnit? = null,
    override val selectedSystemGroup: SystemGroupSessionInfo? = null,
    override val searchText: String = "",
) : SystemSelectionMenuViewModel
