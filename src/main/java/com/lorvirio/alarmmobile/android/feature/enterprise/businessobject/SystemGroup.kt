/*
 * Holds a system group mapped from JSON by Moshi, with an id, a description and its unit customer
 * ids as one string; equality compares all three fields, while the hash uses only the id.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SystemGroup (
        @Json(name = "GroupId") var groupId: Int = -1,
        @Json(name = "GroupDescription") var groupDescription: String,
        @Json(name = "UnitCustomerIds") var unitCustomerIds: String )
{
    companion object {
        fun getEmptyObject(): SystemGroup {
            // Placeholder group with id -1 and empty strings.
            return SystemGroup(-1, "", "")
        }
    }

    override fun toString(): String {
        return "SystemGroup(groupId=$groupId, groupDescription='$groupDescription', unitCustomerIds='$unitCustomerIds')"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other is SystemGroup) {
            return groupId == other.groupId && groupDescription == other.groupDescription && unitCustomerIds == other.unitCustomerIds
        }

        return false
    }

    /**
     * Groups that are equal always share groupId, so hashing on the id alone keeps the equals
     * contract; groups with the same id share a bucket.
     */
    override fun hashCode(): Int {
        return groupId
    }
}
