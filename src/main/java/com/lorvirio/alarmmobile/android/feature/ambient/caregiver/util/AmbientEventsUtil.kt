/*
 * Turns a list of AmbientEventItem records into typed steps, battery, feeling and location events,
 * and answers date questions about them. Throughout, a field value of -1 means the reading is
 * absent, and a latitude or longitude of 0.0 means there is no location. The "latest" lookups walk
 * the list backwards from its end, so they return the last qualifying element. The two shared
 * calendars are overwritten by isFromThePast30days and isYesterday on every call, so their results
 * depend on the current clock.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import android.text.format.DateUtils
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.BatteryEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.LocationEvent
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservice.response.AmbientEventItem
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * daysCalendar is reset to the current time by isYesterday and isFromThePast30days before use.
 * eventsCalendar is overwritten by each check.
 */
object AmbientEventsUtil {
    private val eventsCalendar = GregorianCalendar()
    private val daysCalendar = GregorianCalendar()
    /**
     * Returns the first item found from the end whose steps is not -1. For example, steps [100,
     * -1] yields 100. An empty list, or one where every steps value is -1, yields null.
     */
    fun getLatestStepsEvent(ambientEvents: List<AmbientEventItem>): StepsEvent? {
        val iterator = ambientEvents.listIterator(ambientEvents.size)
        var ambientEventItem: AmbientEventItem?
        do {
            if (!iterator.hasPrevious()) {
                ambientEventItem = null
                break
            }
            ambientEventItem = iterator.previous()
        } while (ambientEventItem?.steps == -1)
        return ambientEventItem?.let { StepsEvent(it.steps, it.stepsTs) }
    }

    /**
     * Uses the same backward walk as the steps lookup, but skips any item whose battery level or
     * battery state is -1.
     */
    fun getLatestBatteryEvent(ambientEvents: List<AmbientEventItem>): BatteryEvent? {
        val iterator = ambientEvents.listIterator(ambientEvents.size)
        var event: AmbientEventItem?
        do {
            if (!iterator.hasPrevious()) {
                event = null
                break
            }
            event = iterator.previous()
        } while (event.batteryLevel == -1 || event.batteryState == -1)
        return event?.let { BatteryEvent(it.batteryLevel, it.batteryLevelTs, it.batteryState) }
    }

    /**
     * Uses the same backward walk, but skips feeling values of -1 and 0, so only non-zero feelings
     * count.
     */
    fun getLatestFeelingEvent(ambientEvents: List<AmbientEventItem>): FeelingEvent? {
        val iterator = ambientEvents.listIterator(ambientEvents.size)
        var event: AmbientEventItem?
        do {
            if (!iterator.hasPrevious()) {
                event = null
                break
            }
            event = iterator.previous()
        } while (event.feelingValue == -1 || event.feelingValue == 0)
        return event?.let { FeelingEvent(it.feelingValue, it.feelingTs) }
    }

    /**
     * Keeps only items whose steps value is set, in their original list order.
     */
    fun getStepsEvents(ambientEvents: List<AmbientEventItem>): List<StepsEvent> {
        return ambientEvents.mapNotNull { it.takeIf { ambientEvent -> ambientEvent.steps != -1 } }.mapNotNull {
            it.let { ambientEvent ->
                StepsEvent(ambientEvent.steps, ambientEvent.stepsTs)
            }
        }

    }

    /**
     * An item becomes a BatteryEvent only when both battery fields are set; otherwise it is
     * dropped.
     */
    fun getBatteryEvents(ambientEvents: List<AmbientEventItem>): List<BatteryEvent> {
        return ambientEvents.mapNotNull { event ->
            event.takeIf { it.batteryLevel != -1 && it.batteryState != -1 }?.let {
                BatteryEvent(it.batteryLevel, it.batteryLevelTs, it.batteryState)
            }
        }
    }

    /**
     * Besides needing a non-zero, set feeling value, the event's timestamp must pass the 30-day
     * window check.
     */
    fun getFeelingEvents(ambientEvents: List<AmbientEventItem>): List<FeelingEvent> {
        return ambientEvents.filter {
            it.feelingValue != -1 && it.feelingValue != 0 && isFromThePast30days(it.feelingTs)
        }.map {
            FeelingEvent(it.feelingValue, it.feelingTs)
        }
    }

    /**
     * Returns true if at least one item has both coordinates non-zero and a timestamp that falls
     * today or yesterday.
     */
    fun hasLocationEvents(ambientEvents: List<AmbientEventItem>): Boolean {
        return ambientEvents.any { it.lat != 0.0 && it.long != 0.0 && (DateUtils.isToday(it.locationsTs) || isYesterday(it.locationsTs)) }
    }

    private fun isFromThePast30days(timeMs: Long): Boolean {
        daysCalendar.timeInMillis = System.currentTimeMillis()
        eventsCalendar.timeInMillis = timeMs
        val dateRangeEventsYear = daysCalendar[Calendar.YEAR]
        val dataCalanderEventsYear = eventsCalendar[Calendar.YEAR]
        val dateRangeEventsDay = daysCalendar[Calendar.DAY_OF_YEAR]
        val dataCalanderEventsDay = eventsCalendar[Calendar.DAY_OF_YEAR]

        // A gap of more than one calendar year is rejected at once. Within the same year, the
        // day-of-year difference must be under 30. Across one year boundary, the remaining days of
        // the event's year are added to today's day of year. Example: event on day 354 of a
        // 365-day year, today on day 10: 365 - 354 + 10 = 21, so the result is true.
        return if (dateRangeEventsYear - dataCalanderEventsYear > 1) {
            false
        } else if (dateRangeEventsYear == dataCalanderEventsYear) {
            dateRangeEventsDay - dataCalanderEventsDay < 30
        } else {
            eventsCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) - dataCalanderEventsDay + dateRangeEventsDay < 30
        }
    }

    /**
     * Keeps items with both coordinates non-zero whose timestamp passes BaseDateUtils.isToday,
     * then maps each one to a LocationEvent.
     */
    fun getLocationEventsForToday(ambientEvents: List<AmbientEventItem>): List<LocationEvent> {
        return ambientEvents.mapNotNull {
            if (it.lat != 0.0 && it.long != 0.0 && BaseDateUtils.isToday(it.locationsTs)) {
                it
            } else {
                null
            }
        }.mapNotNull { LocationEvent(it.lat, it.long, it.locationsTs) }
    }

    /**
     * Same filter as the today version, but the date test is isYesterday.
     */
    fun getLocationEventsForYesterday(ambientEvents: List<AmbientEventItem>): List<LocationEvent> {
        return ambientEvents.mapNotNull {
            if (it.lat != 0.0 && it.long != 0.0 && isYesterday(it.locationsTs)) {
                it
            } else {
                null
            }
        }.mapNotNull { LocationEvent(it.lat, it.long, it.locationsTs) }
    }

    fun getEventTimeFormatted(eventTimestamp: Long, use24hourFormat: Boolean): String {
        // "HH:mm" gives a time like 14:05; "hh:mm a" gives a 12-hour time with a marker, such as
        // 02:05 PM in English locales.
        val format = if (use24hourFormat) "HH:mm" else "hh:mm a"
        return SimpleDateFormat(format, Locale.getDefault()).format(eventTimestamp)
    }

    /**
     * Returns 0 both when no steps event exists and when the latest one is not dated today.
     */
    fun getLatestStepsEventForToday(ambientEvents: List<AmbientEventItem>): Int {
        val latestStepsEvent = getLatestStepsEvent(ambientEvents)
        return if (latestStepsEvent != null && BaseDateUtils.isToday(latestStepsEvent.dateMs)) {
            latestStepsEvent.steps
        } else {
            0
        }
    }

    private fun isYesterday(timeInMillis: Long): Boolean {
        eventsCalendar.timeInMillis = timeInMillis
        daysCalendar.timeInMillis = System.currentTimeMillis()
        // Calendar.add carries into larger fields, so on January 1 this step lands on the last day
        // of the previous year.
        daysCalendar.add(Calendar.DAY_OF_YEAR, -1)
        // Year and day of year are compared against the day before today.
        return eventsCalendar[Calendar.YEAR] == daysCalendar[Calendar.YEAR] &&
            eventsCalendar[Calendar.DAY_OF_YEAR] == daysCalendar[Calendar.DAY_OF_YEAR]
    }


}
