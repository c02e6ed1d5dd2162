/*
 * Holds enterprise settings mapped from JSON by Moshi: whether enterprise groups are supported,
 * the system groups, standalone unit customer ids as one string, the selected group id and its
 * menu items.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnterpriseProperties(
        @Json(name = "SupportsEnterpriseGroups") var supportsEnterpriseGroups: Boolean = false,
        @Json(name = "SystemGroups") var systemGroups: List<SystemGroup>,
        @Json(name = "StandaloneUnitCustomerIds") var standaloneUnitCustomerIds: String,
        @Json(name = "SelectedSystemGroupId") var selectedSystemGroupId: Int = -1,
        @Json(name = "SelectedSystemGroupMenuItems") var systemGroupMenuItems: List<SystemGroupMenuItem>
) {
    companion object {
        /**
         * Returns a new placeholder with no groups, an empty id string and -1 as the selected
         * group id, the same as the field defaults.
         */
        fun getEmptyObject(): EnterpriseProperties {
            return EnterpriseProperties(false, emptyList(), "", -1, emptyList())
        }
    }
}
