package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.github.mikephil.charting.data.BarEntry
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * [Object] to work some utility with activity history screen
 */
object AmbientActivityHistoryScreenUtil {

    /**
     * To get bar chart entries from steps events
     * @param stepsEvents list of step events
     * @return List of steps bar entries
     */
    fun getBarChartDataEntries(stepsEvents: List<StepsEvent>): List<BarEntry> {
        val stepBarChartEntryCalender = GregorianCalendar()
        // Starts six days back; with today included the loop covers 7 days.
        val sevenDaysPastEventsCalender = GregorianCalendar()
        sevenDaysPastEventsCalender.add(Calendar.DAY_OF_MONTH, -6)
        // -1 is kept for days without events, and StepsCountMarkerView shows it as no data.
        var maxStepsValue = -1

        val result = mutableListOf<BarEntry>()

        for (i in 0..6) {
            for (stepsEvent in stepsEvents) {
                stepBarChartEntryCalender.timeInMillis = stepsEvent.dateMs
                // Only the day of year is compared; the year is not.
                if (stepBarChartEntryCalender[Calendar.DAY_OF_YEAR] == sevenDaysPastEventsCalender[Calendar.DAY_OF_YEAR]) {
                    // Several events on one day collapse to their largest steps value.
                    if (stepsEvent.steps > maxStepsValue) {
                        maxStepsValue = stepsEvent.steps
                    }
                }
            }
            // x = i + 0.5 centres each bar; i 0 is six days ago and i 6 is today.
            result.add(BarEntry(i.toFloat() + (1 / 2f), maxStepsValue.toFloat()))
            maxStepsValue = -1
            sevenDaysPastEventsCalender.add(Calendar.DAY_OF_MONTH, 1)
        }
        return result
    }

    /**
     * To get maximum bar chart Y-axis value
     * @param lastSevenDaysStepsEvents last 7 days steps, event history list for analyzing maximum value reached
     * @param dailyGoal current steps goal value
     * @return Maximum bar chart Y-axis value
     */
    fun getMaxValueForChart(lastSevenDaysStepsEvents: List<StepsEvent>, dailyGoal: Int): Float {
        val currentMaxStepsValue = getMaxStepsValueFromPast7Days(lastSevenDaysStepsEvents)

        // Rounds up to the next thousand, with a 5000 floor. For example, max 7345 and goal 6000
        // give 7345 / 1000 + 1 = 8, so 8000. An exact 7000 also gives 8000.
        return (((maxOf(currentMaxStepsValue, dailyGoal) / 1000) + 1).toFloat() * 1000f).coerceAtLeast(5000f)
    }

    /**
     * To get maximum step count from steps events for the last 7 days
     * @param lastSevenDaysStepsEvents last 7 days steps event history list for analyzing maximum value reached
     * @return Maximum step count in for last 7 days
     */
    fun getMaxStepsValueFromPast7Days(lastSevenDaysStepsEvents: List<StepsEvent>): Int {
        // Stays 0 when no event falls in the window.
        var maxStepsValue = 0
        val sevenDaysPastEventsCalender = GregorianCalendar()
        // Window start is midnight six days ago.
        sevenDaysPastEventsCalender.add(Calendar.DAY_OF_MONTH, -6)
        sevenDaysPastEventsCalender[Calendar.HOUR_OF_DAY] = 0
        sevenDaysPastEventsCalender[Calendar.MINUTE] = 0
        sevenDaysPastEventsCalender[Calendar.SECOND] = 0
        var sevenDaysIdx = -1
        // Indices 0..sevenDaysIdx are all treated as in window, which holds when the list runs
        // newest first. The walk from the end finds the oldest in-window entry.
        val iterator = lastSevenDaysStepsEvents.listIterator(lastSevenDaysStepsEvents.size)
        while (iterator.hasPrevious()) {
            if (iterator.previous().dateMs >= sevenDaysPastEventsCalender.timeInMillis) {
                // After previous(), nextIndex() is the index of the element just returned.
                sevenDaysIdx = iterator.nextIndex()
                break
            }
        }
        // When none matched, sevenDaysIdx is -1, the loop below runs zero times, and 0 is
        // returned.
        if (sevenDaysIdx >= 0) {
            maxStepsValue = lastSevenDaysStepsEvents[sevenDaysIdx].steps
        }
        for (i in sevenDaysIdx - 1 downTo 0) {
            if (lastSevenDaysStepsEvents[i].steps > maxStepsValue) {
                maxStepsValue = lastSevenDaysStepsEvents[i].steps
            }
        }

        return maxStepsValue
    }
}
