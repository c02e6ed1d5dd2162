/*
 * Maps each volume unit to a numeric code and to the plural, abbreviated and formatted "used"
 * string resources that display it, and fromInt turns a numeric code back into a unit.
 */
package com.lorvirio.alarmmobile.android.feature.water.businessobject

import com.sectoralarm.sectoradc.R

enum class VolumeUnitsEnum(val value: Int) {
    GALLON(0) {
        override fun resId(): Int = R.plurals.volume_units_gallon
        override fun abbreviatedResId(): Int = R.string.volume_unit_gallon_abbreviated
        override fun usedResIdFormatted(): Int = R.plurals.volume_units_used_gallon_formatted
    },
    LITER(1) {
        override fun resId(): Int = R.plurals.volume_units_liter
        override fun abbreviatedResId(): Int = R.string.volume_unit_liter_abbreviated
        override fun usedResIdFormatted(): Int = R.plurals.volume_units_used_liter_formatted
    };

    abstract fun resId(): Int
    abstract fun abbreviatedResId(): Int
    abstract fun usedResIdFormatted(): Int

    companion object Converter {
        /**
         * Built once from all constants and keyed by value, so fromInt returns null for any code
         * other than 0 or 1.
         */
        private val map = values().associateBy { it.value }
        fun fromInt(value: Int) = map[value]
    }
}
