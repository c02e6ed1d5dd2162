/*
 * Holds one system group menu entry whose kind is stored as a raw Int for JSON and exposed as
 * SystemGroupMenuItemEnum through menuType.
 */
package com.lorvirio.alarmmobile.android.feature.enterprise.businessobject

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class SystemGroupMenuItem (
    @param:Json(name = "Title")
    var title: String,
    @param:Json(name = "MenuType")
    var menuTypeValue: Int = SystemGroupMenuItemEnum.UNKNOWN.value,
    val titleStringRes: Int = 0,
){
    /**
     * Unknown Ints read back as UNKNOWN, but the stored Int stays unchanged until the setter runs.
     */
    var menuType: SystemGroupMenuItemEnum
        get() = SystemGroupMenuItemEnum.Converter.fromInt(menuTypeValue)
        set(type) { this.menuTypeValue = type.value }
    companion object {
        fun getEmptyObject() = SystemGroupMenuItem("", SystemGroupMenuItemEnum.UNKNOWN.value, 0)
    }
}
