package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.businessobject.CustomerSessionInfo
import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionsManager
import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.permission.PermissionsChecker
import com.lorvirio.alarmmobile.android.webservice.response.CustomerPermissionItem
import optional.ApptentiveClientImpl

/**
 * The multi-system access manager of the app. Instances are cheap: they all read and write the one
 * store of customer sessions, permissions and system groups, which lives in the customer
 * permissions preferences and is built on first use.
 *
 * @param preferencesAdapter the store to use; by default the app's shared one
 */
open class MultiSystemAccessManager @JvmOverloads constructor(
    private val preferencesAdapter: CustomerPermissionsPreferencesAdapter = sharedPreferencesAdapter()
) : IMultiSystemAccessManager {

    private val selectedSession: CustomerSessionInfo
        get() = preferencesAdapter.selectedCustomerSessionInfo

    private val selectedPermissionsManager: PermissionsManager
        get() = preferencesAdapter.selectedPermissionsManager

    //region selected system
    /**
     * -1 when no system is known, e.g. before login.
     */
    override val selectedCustomerId: Int
        get() = selectedSession.customerId

    override fun getSelectedCustomerUnitDescription(): String {
        return selectedSession.unitDescription ?: ""
    }

    override fun selectCustomer(customerId: Int) {
        preferencesAdapter.selectCustomer(customerId)
    }

    /**
     * The place of the selected system in [getAvailableSystems], or 0 when it is not there.
     */
    override fun getSelectedCustomerPosition(): Int {
        val selectedId = selectedCustomerId
        val position = getAvailableSystems().indexOfFirst { it.customerId == selectedId }
        return if (position < 0) 0 else position
    }

    /**
     * The selected system's time zone ID, as stored with its session ("" when none was sent).
     */
    fun getTimeZone(): String {
        return selectedSession.timeZone ?: ""
    }

    /**
     * Distance unit 1 is metric, 0 imperial.
     */
    override fun customerUsesMetricSystem(): Boolean {
        return selectedSession.distanceUnit == 1
    }
    //endregion

    //region permissions
    override fun hasReadPermissions(permission: PermissionEnum): Boolean {
        return selectedPermissionsManager.hasReadPermissions(permission)
    }

    override fun hasWritePermissions(permission: PermissionEnum): Boolean {
        return selectedPermissionsManager.hasWritePermissions(permission)
    }

    override fun hasSufficientPermissions(permissionsChecker: PermissionsChecker): Boolean {
        return permissionsChecker.hasSufficientPermissions(selectedPermissionsManager)
    }

    /**
     * True when every checker passes for the selected system (true for none).
     */
    fun hasSufficientPermissionsForAll(permissionsCheckers: Array<PermissionsChecker>): Boolean {
        val permissionsManager = selectedPermissionsManager
        return permissionsCheckers.all { it.hasSufficientPermissions(permissionsManager) }
    }

    /**
     * True when at least one of the checkers passes for the selected system; false for none.
     */
    override fun hasAnyPermission(permissionsCheckers: List<PermissionsChecker>): Boolean {
        val permissionsManager = selectedPermissionsManager
        return permissionsCheckers.any { it.hasSufficientPermissions(permissionsManager) }
    }

    /**
     * True when every checker passes for the given system. A system not in the session has no
     * permissions.
     */
    override fun hasSufficientPermissionsForCustomerId(permissionCheckers: Array<PermissionsChecker>, customerId: Int): Boolean {
        if (!preferencesAdapter.hasAccessToCustomer(customerId)) {
            return false
        }
        val permissionsManager = preferencesAdapter.getCustomerSessionInfoForCustomerId(customerId).permissionManager
        return permissionCheckers.all { it.hasSufficientPermissions(permissionsManager) }
    }

    override fun accountHasWritePermission(customerId: Int, permission: PermissionEnum): Boolean {
        return preferencesAdapter.accountHasWritePermission(customerId, permission)
    }

    /**
     * Runs the block with the permissions of the selected system and returns its result.
     */
    override fun <T> execWithPermissionsManager(block: (PermissionsManager) -> T): T {
        return block(selectedPermissionsManager)
    }
    //endregion

    //region all systems
    override fun getAllCustomerIdsForCurrentSession(): Set<Int> {
        return preferencesAdapter.allCustomerIdsForCurrentSession
    }

    /**
     * The systems of the session, ordered by unit description ignoring case.
     */
    override fun getAvailableSystems(): List<SystemInfo> {
        return preferencesAdapter.customerSessions
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.unitDescription ?: "" })
            .map { SystemInfo(it.customerId, it.unitDescription ?: "") }
    }

    override fun getAvailableSystemsUnitDescriptions(): List<String> {
        return getAvailableSystems().map { it.unitDescription }
    }

    /**
     * The systems and the selected one. When the selected system is not among them, the first one
     * stands in (or the selected id with its description when there are none).
     */
    override fun getAvailableSystemsAndInitialSelection(): Pair<List<SystemInfo>, SystemInfo> {
        val systems = getAvailableSystems()
        val selectedId = selectedCustomerId
        val current = systems.firstOrNull { it.customerId == selectedId }
            ?: systems.firstOrNull()
            ?: SystemInfo(selectedId, getSelectedCustomerUnitDescription())
        return Pair(systems, current)
    }

    override fun multipleSystemsAvailable(): Boolean {
        return preferencesAdapter.customerSessions.size > 1
    }

    override fun hasAccessToCustomer(customerId: Int): Boolean {
        return preferencesAdapter.hasAccessToCustomer(customerId)
    }

    /**
     * -1 when no system has this customer token.
     */
    override fun getCustomerIdByToken(customerToken: String): Int {
        return preferencesAdapter.getCustomerIdFromToken(customerToken)
    }

    override fun getSystemNameForCustomerId(customerId: Int): String {
        return preferencesAdapter.loadUnitDescription(customerId) ?: ""
    }

    override fun loadDefaultCustomerId(): Int {
        return preferencesAdapter.loadDefaultCustomerId()
    }
    //endregion

    //region system groups
    override fun supportsEnterpriseGroups(): Boolean {
        return preferencesAdapter.supportsEnterpriseGroups()
    }

    override fun canShowSystemGroups(): Boolean {
        return preferencesAdapter.canShowSystemGroups()
    }

    override val isSystemGroupSelected: Boolean
        get() = preferencesAdapter.isSystemGroupSelected

    override var selectedSystemGroup: SystemGroupSessionInfo?
        get() = preferencesAdapter.selectedSystemGroup
        set(value) {
            preferencesAdapter.selectedSystemGroup = value
        }

    /**
     * -1 when no group is selected.
     */
    override val selectedSystemGroupId: Int
        get() = selectedSystemGroup?.id ?: -1

    override val systemGroups: List<SystemGroupSessionInfo>
        get() = preferencesAdapter.systemGroups

    override val standaloneUnits: List<SystemUnit>
        get() = preferencesAdapter.standaloneSystemUnits

    override val selectedSystemGroupMenuItems: List<SystemGroupMenuItem>
        get() = preferencesAdapter.selectedSystemGroupMenuItems

    /**
     * The first menu item of the selected group, the one its dashboard shows. Throws when the
     * group has no menu items.
     */
    override fun getSystemGroupDashboardMenuItem(): SystemGroupMenuItem {
        return preferencesAdapter.systemGroupDashboardMenuItem
    }

    override fun getGroupName(groupId: Int): String {
        return preferencesAdapter.getGroupName(groupId)
    }

    /**
     * -1 when the unit is in no group.
     */
    override fun getGroupIdForUnit(unitId: Int): Int {
        return preferencesAdapter.getGroupIdForUnit(unitId)
    }

    override fun cacheMenuItemsAndSelectSystemGroup(systemGroupId: Int, menuItems: List<SystemGroupMenuItem>) {
        preferencesAdapter.cacheMenuItemsAndSelectSystemGroup(systemGroupId, menuItems)
        preferencesAdapter.selectedSystemGroup = systemGroups.firstOrNull { it.id == systemGroupId }
    }
    //endregion

    //region storage
    /**
     * Replaces the stored systems with those of a new login. Nothing is stored for a null list.
     */
    override fun persist(defaultCustomerId: Int, customerPermissions: List<CustomerPermissionItem>?, enterpriseProperties: EnterpriseProperties?) {
        preferencesAdapter.persist(defaultCustomerId, customerPermissions,
            enterpriseProperties ?: EnterpriseProperties.getEmptyObject())
    }

    /**
     * Stores fresh permissions of one system; a null item changes nothing.
     */
    override fun persistCustomerPermissions(customerPermissionItem: CustomerPermissionItem?) {
        customerPermissionItem?.let { preferencesAdapter.persist(it) }
    }

    /**
     * Forgets every stored system, as on logout.
     */
    override fun clear() {
        preferencesAdapter.clearPermissions()
    }
    //endregion

    companion object {
        @Volatile
        private var sharedAdapter: CustomerPermissionsPreferencesAdapter? = null

        /**
         * The one store shared by all instances, made on first use from the application context.
         */
        @JvmStatic
        fun sharedPreferencesAdapter(): CustomerPermissionsPreferencesAdapter {
            sharedAdapter?.let { return it }
            return synchronized(this) {
                sharedAdapter ?: CustomerPermissionsPreferencesAdapter(
                    AlarmMobile.getApplicationInstance(),
                    ApptentiveClientImpl
                ).also { sharedAdapter = it }
            }
        }
    }
}
