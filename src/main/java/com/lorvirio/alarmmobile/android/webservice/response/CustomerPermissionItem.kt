/*
 * Holds one customer's unit details, permission list and custom data, mapped from PascalCase JSON
 * names by a Moshi-generated adapter. It also offers an empty placeholder instance and a text form
 * for logging.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.optional.apptentive.businessobject.CustomData
import com.lorvirio.alarmmobile.android.util.toDelimitedJsonList
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CustomerPermissionItem(
    @Json(name = "CustomerId") var customerId: Int = 0,
    @Json(name = "UnitDescription") var unitDescription: String,
    @Json(name = "UnitTimeZone") var zoneInfoTimeZone: String,
    @Json(name = "PermissionItems") var permissions: List<PermissionItem>,
    @Json(name = "CustomerToken") var customerToken: String? = null,
    @Json(name = "DistanceUnit") var distanceUnit: Int = 0,
    @Json(name = "PermissionsLoaded") var permissionsLoaded: Boolean = false,
    @Json(name = "CustomData") var customData: List<CustomData>
) {

    companion object {
        /**
         * Placeholder with empty strings and lists. The token is an empty string rather than null,
         * and permissions start as not loaded.
         */
        fun getEmptyObject(): CustomerPermissionItem = CustomerPermissionItem(0, "", "", listOf(), "", 0, false, listOf())
    }

    fun permissionsLoaded(): Boolean {
        return permissionsLoaded
    }

    /**
     * Custom data is rendered as a semicolon-delimited list through toDelimitedJsonList, while the
     * permissions list uses its own toString.
     */
    override fun toString(): String {
        return "CustomerPermissionItem{" +
                "mCustomerId=" + customerId +
                ", mUnitDescription='" + unitDescription + '\'' +
                ", mZoneInfoTimeZone='" + zoneInfoTimeZone + '\'' +
                ", mPermissions=" + permissions +
                ", mCustomerToken='" + customerToken + '\'' +
                ", mDistanceUnit=" + distanceUnit +
                ", mPermissionsLoaded=" + permissionsLoaded +
                " mCustomData=" + toDelimitedJsonList(customData, ";") +
                "}"
    }
}
