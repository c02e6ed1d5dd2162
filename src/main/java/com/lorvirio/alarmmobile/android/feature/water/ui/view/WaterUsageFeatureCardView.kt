package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.feature.featurecards.ui.view.FeatureCardView
import com.lorvirio.alarmmobile.android.feature.water.businessobject.VolumeUnitsEnum
import com.lorvirio.alarmmobile.android.feature.water.ui.chart.XAxisOptions
import com.lorvirio.alarmmobile.android.feature.water.ui.chart.YAxisOptions
import com.github.mikephil.charting.data.BarEntry

/**
 * Display contract for the water usage card. The caller computes every value, so implementations
 * only render what they are given.
 */
interface WaterUsageFeatureCardView : FeatureCardView {

    fun showNoUsageData()

    fun showOfflineStatusDescription()
    fun showInsufficientDataStatusDescription()
    fun showUnexpectedUsageDescription(alarmColorResId: Int)
    fun showStandardUsageDescription(usageRangeResId: Int, dataColorResId: Int)

    /**
     * startTimestamp and endTimestamp bound the displayed range, and formatFlags choose how that
     * range is described.
     */
    fun setDataRangeDescription(startTimestamp: Long, endTimestamp: Long, formatFlags: Int)
    /**
     * Shows one usage amount in the colour alarmColorResId, with its volume unit and the text
     * descriptionResId.
     */
    fun showUsageInstanceDetails(usageAmountValue: Int, alarmColorResId: Int, volumeUnit: VolumeUnitsEnum, descriptionResId: Int)

    /**
     * Sets up the rendering of the chart itself.
     *
     * @param barEntries The list of entries to display on the chart
     * @param xAxisOptions The configuration for the X Axis of the chart
     * @param yAxisOptions The configuration for the Y Axis of the chart
     */
    fun setChartData(barEntries: List<BarEntry>, xAxisOptions: XAxisOptions, yAxisOptions: YAxisOptions)

    fun setChartDataColor(dataColorResId: Int)
    /**
     * Pair with hideAverageLine to toggle the average line.
     */
    fun showAverageLine(averageValue: Int, alarmColorResId: Int)
    fun hideAverageLine()

    fun showUsageChart()

    /**
     * In case the user has clicked a value in the chart, deselect it
     */
    fun deselectSelectedChartValues()
}
