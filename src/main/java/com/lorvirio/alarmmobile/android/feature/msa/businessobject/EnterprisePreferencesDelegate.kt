/*
 * Flattens a login's enterprise group data into key-value entries of the customer permissions
 * preferences and rebuilds typed group and unit lists from them. putEnterpriseProperties writes
 * every entry at once, and loadSystemGroupList reads back the ids that loadSystemGroups turns into
 * groups. Id lists are kept as comma-joined strings read by parseIds, and menu items as JSON
 * through GsonWrapper.
 */
package com.lorvirio.alarmmobile.android.feature.msa.businessobject

import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.lorvirio.alarmmobile.android.database.CustomerPermissionsPreferencesAdapter
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.EnterpriseProperties
import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemGroupSessionInfo
import com.lorvirio.alarmmobile.android.feature.enterprise.repository.SystemUnit
import com.lorvirio.alarmmobile.android.util.GsonWrapper

/**
 * Stores the enterprise (system group) part of a login in the customer permissions preferences:
 * whether groups are supported, each group with its units, the units in no group, and the selected
 * group with its menu items. Unit names are the unit descriptions stored for each customer.
 */
class EnterprisePreferencesDelegate {

    fun putEnterpriseProperties(adapter: CustomerPermissionsPreferencesAdapter, enterpriseProperties: EnterpriseProperties?) {
        // A null argument is replaced by the empty object, so each top-level entry is still
        // written.
        val properties = enterpriseProperties ?: EnterpriseProperties.getEmptyObject()

        adapter.putBoolean(SUPPORTS_ENTERPRISE_GROUPS_KEY, properties.supportsEnterpriseGroups, false)

        val groupIds = properties.systemGroups.map { it.groupId }
        // Group entries come first and the id list after: for groups 7 and 9, the keys
        // ENTERPRISE_SYSTEM_GROUP_7_UNIT_IDS and ENTERPRISE_SYSTEM_GROUP_9_UNIT_IDS are written,
        // then the list "7,9".
        for (group in properties.systemGroups) {
            adapter.putString(groupDescriptionKey(group.groupId), group.groupDescription, false)
            // Stored as given and split later by parseIds, so it is read back as a comma separated
            // id list.
            adapter.putString(groupUnitsKey(group.groupId), group.unitCustomerIds, false)
        }
        adapter.putString(SYSTEM_GROUP_ID_LIST_KEY, groupIds.joinToString(","), false)
        adapter.putString(STANDALONE_UNITS_KEY, properties.standaloneUnitCustomerIds, false)

        // Ends with the selected group write, whose int entry is the only write in this method
        // given true as its last argument.
        putSelectedSystemGroupMenuItems(adapter, properties.selectedSystemGroupId, properties.systemGroupMenuItems, true)
    }

    fun putSelectedSystemGroupMenuItems(adapter: CustomerPermissionsPreferencesAdapter,
                                        systemGroupId: Int,
                                        menuItems: List<SystemGroupMenuItem>?,
                                        synchronous: Boolean) {
        // A null list is stored as "[]", which loads back as an empty list.
        adapter.putString(SELECTED_GROUP_MENU_ITEMS_KEY, GsonWrapper.gson.toJson(menuItems ?: emptyList<SystemGroupMenuItem>()), false)
        adapter.putInt(SELECTED_GROUP_ID_KEY, systemGroupId, synchronous)
    }

    fun supportsEnterpriseGroups(adapter: CustomerPermissionsPreferencesAdapter): Boolean {
        return adapter.getBoolean(SUPPORTS_ENTERPRISE_GROUPS_KEY, false)
    }

    fun loadSystemGroupList(adapter: CustomerPermissionsPreferencesAdapter): List<Int> {
        return parseIds(adapter.getString(SYSTEM_GROUP_ID_LIST_KEY, ""))
    }

    /**
     * The groups with the given ids, in alphabetical order of name; each unit is in its group's
     * alphabetical order too.
     */
    fun loadSystemGroups(adapter: CustomerPermissionsPreferencesAdapter, systemGroupIds: List<Int>): List<SystemGroupSessionInfo> {
        // Builds the groups in the given id order and sorts them by name, ignoring case, only at
        // the end. A missing description becomes "" and so sorts first, and a unit with no known
        // description gets the name "".
        return systemGroupIds.map { groupId ->
            val units = parseIds(adapter.getString(groupUnitsKey(groupId), ""))
                .map { unitId -> SystemUnit(unitId, adapter.loadUnitDescription(unitId) ?: "", groupId) }
                .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
            val group = SystemGroupSessionInfo(groupId, units, false, adapter.getString(groupDescriptionKey(groupId), "") ?: "")
            // Each unit gets its group only after the group exists, since the group is built from
            // the finished unit list.
            units.forEach { it.group = group }
            group
        }.sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.groupName })
    }

    fun loadStandaloneSystemUnits(adapter: CustomerPermissionsPreferencesAdapter): List<SystemUnit> {
        // Standalone units get no group id, and they are sorted like group units: "beta", "Alpha"
        // becomes "Alpha", "beta".
        return parseIds(adapter.getString(STANDALONE_UNITS_KEY, ""))
            .map { unitId -> SystemUnit(unitId, adapter.loadUnitDescription(unitId) ?: "") }
            .sortedWith(compareBy(String.CASE_INSENSITIVE_ORDER) { it.name })
    }

    /**
     * -1 when no group is selected.
     */
    fun loadSelectedSystemGroupId(adapter: CustomerPermissionsPreferencesAdapter): Int {
        return adapter.getInt(SELECTED_GROUP_ID_KEY, -1)
    }

    fun loadSelectedSystemGroupMenuItems(adapter: CustomerPermissionsPreferencesAdapter): List<SystemGroupMenuItem> {
        val json = adapter.getString(SELECTED_GROUP_MENU_ITEMS_KEY, null) ?: return emptyList()
        return try {
            // Gson gives null for an empty stored string, which is mapped to an empty list too.
            GsonWrapper.gson.fromJson<List<SystemGroupMenuItem>>(json, MENU_ITEM_LIST_TYPE) ?: emptyList()
        } catch (e: JsonParseException) {
            // Malformed JSON yields an empty list instead of an exception reaching the caller.
            emptyList()
        }
    }

    companion object {
        private const val SUPPORTS_ENTERPRISE_GROUPS_KEY = "ENTERPRISE_SUPPORTS_GROUPS"
        private const val SYSTEM_GROUP_ID_LIST_KEY = "ENTERPRISE_SYSTEM_GROUP_ID_LIST"
        private const val STANDALONE_UNITS_KEY = "ENTERPRISE_STANDALONE_UNIT_IDS"
        private const val SELECTED_GROUP_ID_KEY = "ENTERPRISE_SELECTED_SYSTEM_GROUP_ID"
        private const val SELECTED_GROUP_MENU_ITEMS_KEY = "ENTERPRISE_SELECTED_SYSTEM_GROUP_MENU_ITEMS"
        private const val GROUP_KEY_PREFIX = "ENTERPRISE_SYSTEM_GROUP_"

        /**
         * The token keeps the element type, so Gson builds SystemGroupMenuItem objects rather than
         * generic maps.
         */
        private val MENU_ITEM_LIST_TYPE = object : TypeToken<List<SystemGroupMenuItem>>() {}.type

        /**
         * For group 42 this is ENTERPRISE_SYSTEM_GROUP_42_DESCRIPTION.
         */
        private fun groupDescriptionKey(groupId: Int) = "$GROUP_KEY_PREFIX${groupId}_DESCRIPTION"

        private fun groupUnitsKey(groupId: Int) = "$GROUP_KEY_PREFIX${groupId}_UNIT_IDS"

        /**
         * Reads a comma separated id list such as "12,34"; pieces that are not numbers are skipped.
         */
        private fun parseIds(ids: String?): List<Int> {
            if (ids.isNullOrBlank()) return emptyList()
            // Pieces are trimmed first, so " 12 , 34,x" gives [12, 34]. A number too large for Int
            // is skipped too.
            return ids.split(",").mapNotNull { it.trim().toIntOrNull() }
        }
    }
}
