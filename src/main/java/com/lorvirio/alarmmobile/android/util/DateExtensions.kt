package com.lorvirio.alarmmobile.android.util

import java.util.Calendar
import java.util.Date

/**
 * Adds a value to a date
 */
fun Date.add(field: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = this
    calendar.add(field, amount)
    return calendar.time
}
