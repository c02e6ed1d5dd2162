/*
 * Stores a permission id and its value as raw integers, read by Moshi from PermissionId and
 * PermissionValue, and exposes both as enums through fromInt; equality and hashing look only at
 * the two integers.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.businessobject.PermissionEnum
import com.lorvirio.alarmmobile.android.businessobject.PermissionValueEnum
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PermissionItem (
        @Json(name = "PermissionId")
        var permissionEnumValue: Int = 0,

        @Json(name = "PermissionValue")
        var permissionValueEnumValue: Int = 0) {

    /**
     * Decoded on every access, so changing permissionEnumValue changes this result.
     */
    val permission: PermissionEnum
        get() = PermissionEnum.fromInt(permissionEnumValue)

    val permissionValue: PermissionValueEnum
        get() = PermissionValueEnum.fromInt(permissionValueEnumValue)

    /**
     * A null enum stores 0, the same as the constructor default.
     */
    fun setPermissionEnum(pe: PermissionEnum?) {
        permissionEnumValue = pe?.value ?: 0
    }

    fun setPermissionValueEnum(pve: PermissionValueEnum?) {
        permissionValueEnumValue = pve?.value ?: 0
    }

    override fun toString(): String {
        return "PermissionItem{" +
                "Enum=" + permission +
                ", Value=" + permissionValue +
                '}'.toString()
    }

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o !is PermissionItem) return false

        return this.permissionEnumValue == o.permissionEnumValue
                && this.permissionValueEnumValue == o.permissionValueEnumValue
    }

    /**
     * Combines both integers, so equal items hash alike; for id 2 and value 3 the hash is 2*31+3 =
     * 65.
     */
    override fun hashCode(): Int {
        return this.permissionEnumValue * 31 + this.permissionValueEnumValue
    }
}
