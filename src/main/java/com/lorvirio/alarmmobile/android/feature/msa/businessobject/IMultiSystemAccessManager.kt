/*
 * Declares what the app asks about the logged-in account's systems: the selected system and its
 * permissions, every system of the session, enterprise system groups, and storing or clearing the
 * login data they all come from. MultiSystemAccessManager implements it over one shared
 * preferences store, so its queries read what persist stored, and clear empties them.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem

/**
 * Access to the systems (customers) of the logged-in account: which one is selected, what the
 * login may do on each, and how they are grouped for enterprise accounts.
 */
interface IMultiSystemAccessManager {

    //region selected system
    val selectedCustomerId: Int

    fun getSelectedCustomerUnitDescription(): String

    /**
     * SystemSwitcherImpl calls this only after its permissions updater reports the new system's
     * permissions as updated.
     */
    fun selectCustomer(customerId: Int)

    fun getSelectedCustomerPosition(): Int

    fun customerUsesMetricSystem(): Boolean
    //endregion

    //region permissions of the selected system
    fun hasReadPermissions(permission: PermissionEnum): Boolean

    fun hasWritePermissions(permission: PermissionEnum): Boolean

    fun hasSufficientPermissions(permissionsChecker: PermissionsChecker): Boolean

    fun hasAnyPermission(permissionsCheckers: List<PermissionsChecker>): Boolean

    fun hasSufficientPermissionsForCustomerId(permissionCheckers: Array<PermissionsChecker>, customerId: Int): Boolean

    /**
     * Unlike the checks above, this one takes the system as an argument instead of using the
     * selected one.
     */
    fun accountHasWritePermission(customerId: Int, permission: PermissionEnum): Boolean

    fun <T> execWithPermissionsManager(block: (PermissionsManager) -> T): T
    //endregion

    //region all systems of the session
    fun getAllCustomerIdsForCurrentSession(): Set<Int>

    fun getAvailableSystems(): List<SystemInfo>

    /**
     * Same order as getAvailableSystems, so an index in one list fits the other.
     */
    fun getAvailableSystemsUnitDescriptions(): List<String>

    fun getAvailableSystemsAndInitialSelection(): Pair<List<SystemInfo>, SystemInfo>

    /**
     * True only for more than one system session; MultiSystemManagerWrapper also shows its spinner
     * when groups can be shown.
     */
    fun multipleSystemsAvailable(): Boolean

    fun hasAccessToCustomer(customerId: Int): Boolean

    fun getCustomerIdByToken(customerToken: String): Int

    fun getSystemNameForCustomerId(customerId: Int): String

    fun loadDefaultCustomerId(): Int
    //endregion

    //region system groups
    fun supportsEnterpriseGroups(): Boolean

    fun canShowSystemGroups(): Boolean

    val isSystemGroupSelected: Boolean

    var selectedSystemGroup: SystemGroupSessionInfo?

    val selectedSystemGroupId: Int

    val systemGroups: List<SystemGroupSessionInfo>

    val standaloneUnits: List<SystemUnit>

    val selectedSystemGroupMenuItems: List<SystemGroupMenuItem>

    fun getSystemGroupDashboardMenuItem(): SystemGroupMenuItem

    fun getGroupName(groupId: Int): String

    fun getGroupIdForUnit(unitId: Int): Int

    /**
     * In MultiSystemAccessManager, stores the menu items and group id, then selects the group with
     * that id from systemGroups, or none when it is not listed.
     */
    fun cacheMenuItemsAndSelectSystemGroup(systemGroupId: Int, menuItems: List<SystemGroupMenuItem>)
    //endregion

    //region storage
    fun persist(defaultCustomerId: Int, customerPermissions: List<CustomerPermissionItem>?, enterpriseProperties: EnterpriseProperties?)

    fun persistCustomerPermissions(customerPermissionItem: CustomerPermissionItem?)

    fun clear()
    //endregion
}
