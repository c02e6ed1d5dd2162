package com.lorvirio.alarmmobile.android.feature.cars.ui.model

import java.util.Date

/**
 * A trip in the trip picker: when it started, the index of its day, its index within the day (0
 * for the day's last trip) and how many trips the day has.
 */
class SpinnerTripItem(
    val tripTime: Date,
    val dayIndex: Int,
    val tripIndex: Int,
    val totalTripsForDay: Int
)
