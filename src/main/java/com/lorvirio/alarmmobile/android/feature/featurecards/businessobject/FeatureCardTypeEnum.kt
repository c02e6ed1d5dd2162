/*
 * Lists the feature card kinds with integer codes. fromInt looks codes up in a table built once
 * and returns null for unknown codes.
 */
package com.lorvirio.alarmmobile.android.feature.featurecards.businessobject

enum class FeatureCardTypeEnum(val value: Int) {
    WATER_USAGE(0), WATER_VALVE(1), WATER_SENSORS(2);

    companion object Converter {
        private val map = FeatureCardTypeEnum.values().associateBy(FeatureCardTypeEnum::value)
        fun fromInt(value: Int) = FeatureCardTypeEnum.map[value]
    }
}
