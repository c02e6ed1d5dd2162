package com.lorvirio.alarmmobile.android.feature.cars.businessobject

/**
 * One figure of a trip (duration, fuel used, distance...): its icon, what it is and its value,
 * both ready to show.
 */
class IndicatorItem(val iconResId: Int, val description: String, val value: String)
