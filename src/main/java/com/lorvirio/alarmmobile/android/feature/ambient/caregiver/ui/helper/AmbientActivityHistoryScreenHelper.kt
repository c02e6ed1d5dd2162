/*
 * Configures and fills a combined bar-and-line chart of daily step counts. initCombinedChart sets
 * the axes, column separators and tap marker once. updateCombinedChart rebuilds all data on each
 * call: a gradient bar per day, plus a short red bar and a faint red rectangle for days without
 * step data. When the average is positive, it also draws a limit line and a purple dot at the
 * average. updateAverageStepsView uses that same average to show or hide the label and dot beside
 * the chart.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.StepsCountMarkerView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientActivityHistoryScreenUtil
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.github.mikephil.charting.data.CombinedData
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.sectoralarm.sectoradc.R
import java.text.NumberFormat

object AmbientActivityHistoryScreenHelper {

    fun initCombinedChart(context: Context, combinedChart: CombinedChart) {
        // The x range is 0 to 7 with labels hidden, so only the limit lines below visually
        // separate the day columns.
        combinedChart.xAxis.axisMinimum = 0F
        combinedChart.xAxis.axisMaximum = 7F
        combinedChart.xAxis.position = XAxis.XAxisPosition.BOTTOM
        combinedChart.xAxis.setDrawLabels(false)
        combinedChart.xAxis.setDrawGridLines(false)
        combinedChart.xAxis.setLabelCount(7, true)
        // adding X limit lines
        (1..8).forEach {
            val limitLine = LimitLine(it.toFloat())
            limitLine.lineWidth = 1f
            limitLine.lineColor = ContextCompat.getColor(context, R.color.light_gray)
            combinedChart.xAxis.addLimitLine(limitLine)
        }
        val leftAxis = combinedChart.axisLeft
        leftAxis.axisMinimum = 0F
        // These are the starting bounds, with ticks at 0, 2500 and 5000; updateCombinedChart
        // replaces the maximum and granularity on every update.
        leftAxis.axisMaximum = 5000F
        leftAxis.granularity = 2500F
        leftAxis.textColor = ContextCompat.getColor(context, R.color.gray_40)
        leftAxis.setDrawGridLines(false)
        val rightAxis = combinedChart.axisRight
        rightAxis.isEnabled = false
        combinedChart.legend.isEnabled = false
        combinedChart.description.isEnabled = false
        combinedChart.setDrawValueAboveBar(false)
        combinedChart.setScaleEnabled(false)
        // The marker is bound to this chart so it can position itself against it when a bar is
        // highlighted.
        val markerView = StepsCountMarkerView(context)
        markerView.chartView = combinedChart
        combinedChart.marker = markerView
    }

    fun updateAverageStepsView(context: Context, averageStepsDot: View, averageSteps: AlarmTextView, averageStepsValue: Int) {
        val visibility: Int
        // Zero or negative averages hide both the text and the dot with GONE. Positive ones are
        // formatted with the default locale's grouping, e.g. 4500 becomes "4,500" under an English
        // locale.
        if (averageStepsValue > 0) {
            visibility = View.VISIBLE
            val formatter = NumberFormat.getInstance()
            averageSteps.text = context.getString(R.string.ambient_average_steps, formatter.format(averageStepsValue))
        } else {
            visibility = View.GONE
        }
        averageSteps.visibility = visibility
        averageStepsDot.visibility = visibility
    }

    fun updateCombinedChart(context: Context, combinedChart: CombinedChart, stepsEvents: List<StepsEvent>, averageStepsValue: Int) {
        val barChartDataEntries = AmbientActivityHistoryScreenUtil.getBarChartDataEntries(stepsEvents)
        // The same maximum sets the axis top and the height of the no-data rectangles, so the
        // shading always fills the whole plot height.
        val maxValueForChart = AmbientActivityHistoryScreenUtil.getMaxValueForChart(stepsEvents, averageStepsValue)
        // Set Y axis (values)
        val leftAxis = combinedChart.axisLeft
        leftAxis.axisMaximum = maxValueForChart
        // Half the maximum yields ticks at 0, max/2 and max, e.g. a maximum of 6000 gives 0, 3000
        // and 6000.
        leftAxis.granularity = maxValueForChart / 2
        // Steps green
        val barDataSet = BarDataSet(barChartDataEntries, "")
        barDataSet.setGradientColor(ContextCompat.getColor(context,
                R.color.ambient_activity_history_graph_color1),
                ContextCompat.getColor(context, R.color.ambient_activity_history_graph_color2))
        barDataSet.setDrawValues(false)
        // No steps data (red lines)
        val noStepsBarEntries = barChartDataEntries.mapNotNull {
            if (hasNoStepsData(it.y)) {
                BarEntry(it.x, 50F)
            } else {
                null
            }
        }
        val barDataSet2 = BarDataSet(noStepsBarEntries, "")
        barDataSet2.setGradientColor(ContextCompat.getColor(context, R.color.adc_accent_red),
                ContextCompat.getColor(context, R.color.adc_accent_red))
        barDataSet2.setDrawValues(false)
        val barData = BarData(barDataSet, barDataSet2)
        // Each bar takes 0.4 of one x unit, leaving gaps between day columns.
        barData.barWidth = 0.4F
        // Red rectangles no steps data
        val rectangleEntries = arrayListOf<Entry>()
        // Each no-data day adds four points tracing a rectangle one x unit wide, centred on its
        // bar and spanning 0 to max. For example, a bar at x = 3 gives (2.5,0), (2.5,max),
        // (3.5,max), (3.5,0). Between two such days the path runs along y = 0, so no fill appears
        // between them.
        barChartDataEntries.forEachIndexed { _, barEntry ->
            if (hasNoStepsData(barEntry.y)) {
                val leftRectangleX = barEntry.x - 0.5F
                val rightRectangleX = barEntry.x + 0.5F
                val topLeft = BarEntry(leftRectangleX, 0F)
                val bottomLeft = BarEntry(leftRectangleX, maxValueForChart)
                val bottomRight = BarEntry(rightRectangleX, maxValueForChart)
                val topRight = BarEntry(rightRectangleX, 0F)
                rectangleEntries.add(topLeft)
                rectangleEntries.add(bottomLeft)
                rectangleEntries.add(bottomRight)
                rectangleEntries.add(topRight)
            }
        }
        val lineDataSet = LineDataSet(rectangleEntries, "")
        // The stroke is transparent and the fill uses alpha 25 of 255, so only a faint red shade
        // shows behind the bars.
        lineDataSet.color = ContextCompat.getColor(context, R.color.transparent)
        lineDataSet.fillColor = ContextCompat.getColor(context, R.color.adc_accent_red)
        lineDataSet.fillAlpha = 25
        lineDataSet.isHighlightEnabled = false
        lineDataSet.setDrawFilled(true)
        lineDataSet.setDrawValues(false)
        lineDataSet.setDrawCircles(false)
        lineDataSet.setDrawHorizontalHighlightIndicator(false)
        lineDataSet.setDrawVerticalHighlightIndicator(false)
        val lineData = LineData(lineDataSet)
        // Average line
        combinedChart.axisLeft.removeAllLimitLines()
        if (averageStepsValue > 0) {
            // limit line
            val averageStepsValueFloat = averageStepsValue.toFloat()
            val limitLine = LimitLine(averageStepsValueFloat)
            limitLine.lineWidth = 2f
            limitLine.lineColor = ContextCompat.getColor(context,
                    R.color.ambient_average_steps_line_50_transparent)
            combinedChart.axisLeft.addLimitLine(limitLine)
            // average dot
            var entries = arrayListOf(Entry(0F, averageStepsValueFloat))
            val lineDataSet2 = LineDataSet(entries, "")
            lineDataSet2.circleRadius = 5f
            lineDataSet2.isHighlightEnabled = false
            lineDataSet2.setCircleColor(ContextCompat.getColor(context, R.color.adc_accent_purple))
            lineDataSet2.setDrawValues(false)
            lineDataSet2.setDrawCircleHole(false)
            lineData.addDataSet(lineDataSet2)
        }
        val combinedData = CombinedData()
        // Both bar and line data go into one CombinedData, so the chart draws bars, rectangles and
        // the average dot together.
        combinedData.setData(barData)
        combinedData.setData(lineData)
        combinedChart.data = combinedData
    }

    /**
     * Both -1 and 0 count as no step data.
     */
    private fun hasNoStepsData(it: Float) = it == -1F || it == 0F

}
