/*
 * Draws a seven-day battery-level history as a filled area chart, plus a progress bar for the
 * current level. initLineChart fixes the y axis at 0 to 100. updateLineChart sets the x axis to
 * millisecond timestamps from the start of the day six days ago to the end of today, then collects
 * each day's events. When two collected events are more than an hour apart, the main series drops
 * to zero across the gap, and a second, lighter series fills it from the last level to the next.
 * Both series use a gray fill and differ only in alpha.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.BatteryEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientProgressBarView
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.sectoralarm.sectoradc.R
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

object AmbientBatteryHistoryScreenHelper {

    fun initLineChart(context: Context, lineChart: LineChart) {
        lineChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        lineChart.xAxis.setDrawLabels(false)
        // The limit lines added below sit at x = 1 to 8; updateLineChart removes them and adds its
        // own lines at day boundaries.
        lineChart.xAxis.setLabelCount(8, true)
        // adding X limit lines
        (1..8).forEach {
            val limitLine = LimitLine(it * 1F)
            limitLine.lineWidth = 0.5f
            limitLine.lineColor = ContextCompat.getColor(context, R.color.gray_40)
            lineChart.xAxis.addLimitLine(limitLine)
        }
        lineChart.axisLeft.axisMinimum = 0F
        lineChart.axisLeft.axisMaximum = 100F
        // Ticks fall at 0, 50 and 100.
        lineChart.axisLeft.granularity = 50F
        lineChart.axisLeft.valueFormatter = LineChartYAxisFormatter()
        lineChart.axisLeft.textColor = ContextCompat.getColor(context, R.color.gray_40)
        lineChart.axisLeft.textSize = 12F
        lineChart.axisLeft.setDrawGridLines(false)
        lineChart.axisRight.setDrawGridLines(false)
        lineChart.axisRight.setDrawLabels(false)
        lineChart.legend.isEnabled = false
        lineChart.description.isEnabled = false
        lineChart.setScaleEnabled(false)
    }

    /**
     * Update the progress bar that shows the current battery value
     */
    fun updateProgressBar(batteryProgressBar: AmbientProgressBarView, batteryLevel: Int, batteryTarget: Int) {
        // The model is built by AmbientBatteryTileHelper and then applied to the view.
        val batteryProgressBarModel = AmbientBatteryTileHelper.getProgressBarModel(batteryLevel, batteryTarget)
        batteryProgressBar.update(batteryProgressBarModel)
    }

    fun updateLineChart(context: Context, lineChart: LineChart, batteryEvents: List<BatteryEvent>) {
        // X axis covers the last 7 days
        val calendar = GregorianCalendar()
        // Sets today's end to 23:59:59; the millisecond field keeps its value from the current
        // time.
        calendar.set(Calendar.HOUR_OF_DAY, 23)
        calendar.set(Calendar.MINUTE, 59)
        calendar.set(Calendar.SECOND, 59)
        calendar.timeZone = TimeZone.getDefault()
        lineChart.xAxis.axisMaximum = calendar.timeInMillis.toFloat() // timestamp max
        // Moving back six days and setting 00:00:00 gives a seven-day window; this calendar is
        // then advanced one day per loop iteration.
        calendar.add(Calendar.DAY_OF_YEAR, -6)
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        lineChart.xAxis.axisMinimum = calendar.timeInMillis.toFloat() // timestamp min
        lineChart.xAxis.removeAllLimitLines()
        val values = ArrayList<Entry>()
        val valuesOffline = ArrayList<Entry>()
        // A value of 0 means no event has been collected yet. The value carries over across days,
        // so a gap spanning midnight is still detected.
        var lastHourlyEntry = 0L
        var lastLevel = 0
        val calendarBatteryEvent = GregorianCalendar()
        (1..7).forEach {
            // Each pass draws a separator at the current day's start, then scans every event.
            // Events are matched to the day by day-of-year alone and are taken in list order.
            addDayLimitLine(context, lineChart, calendar.timeInMillis.toFloat())
            // Re-use the same calendar obj
            batteryEvents.forEach { event ->
                calendarBatteryEvent.timeInMillis = event.batteryLevelTs
                // Look for the proper day to populate the data
                if (calendarBatteryEvent.get(GregorianCalendar.DAY_OF_YEAR) == calendar.get(GregorianCalendar.DAY_OF_YEAR)) {
                    if (lastHourlyEntry > 0) {
                        // Example: an event at 10:00 with level 80 followed by one at 13:00 with
                        // level 60. values gets (10:00,0) and (13:00,0) before (13:00,60), so the
                        // dark fill drops to zero in between. valuesOffline gets (10:00,0),
                        // (10:00,80), (13:00,60) and (13:00,0), a shape shaded lighter over the
                        // gap.
                        val diffTimeStamps = BaseDateUtils.getDiffHoursBetween(event.batteryLevelTs - lastHourlyEntry)
                        if (diffTimeStamps > 1) {
                            // event.batteryLevelTs is used if the diff is more than 1h
                            values.add(Entry(lastHourlyEntry.toFloat(), 0F))
                            values.add(Entry(event.batteryLevelTs.toFloat(), 0F))

                            valuesOffline.add(Entry(lastHourlyEntry.toFloat(), 0F))
                            valuesOffline.add(Entry(lastHourlyEntry.toFloat(), lastLevel.toFloat()))
                            valuesOffline.add(Entry(event.batteryLevelTs.toFloat(), event.batteryLevel.toFloat()))
                            valuesOffline.add(Entry(event.batteryLevelTs.toFloat(), 0F))
                        }
                    }
                    values.add(Entry(event.batteryLevelTs.toFloat(), event.batteryLevel.toFloat()))
                    lastHourlyEntry = event.batteryLevelTs
                    lastLevel = event.batteryLevel
                }
            }
            // Moves on to the next day's start.
            calendar.add(GregorianCalendar.DAY_OF_YEAR, 1)
        }
        // After seven passes the calendar sits at the start of tomorrow, so this final separator
        // closes the window.
        addDayLimitLine(context, lineChart, calendar.timeInMillis.toFloat())
        // The online series is drawn fully opaque (255) and the offline series at 102, about 40
        // percent.
        val lineData = LineData(getLineDateSet(context, values, 255), getLineDateSet(context, valuesOffline, 102))
        lineChart.data = lineData
    }

    private fun addDayLimitLine(context: Context, lineChart: LineChart, x: Float) {
        val limitLine = LimitLine(x)
        limitLine.lineWidth = 0.5f
        limitLine.lineColor = ContextCompat.getColor(context, R.color.gray_40)
        lineChart.xAxis.addLimitLine(limitLine)
    }

    private fun getLineDateSet(context: Context, values: ArrayList<Entry>, alpha: Int): LineDataSet {
        val lineDataSet = LineDataSet(values, "")
        // The stroke is transparent, so only the filled area under each series is visible.
        lineDataSet.color = ContextCompat.getColor(context, R.color.transparent)
        lineDataSet.fillColor = ContextCompat.getColor(context, R.color.gray_40)
        lineDataSet.fillAlpha = alpha
        lineDataSet.setDrawFilled(true)
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setDrawVerticalHighlightIndicator(false)
        return lineDataSet
    }
}
