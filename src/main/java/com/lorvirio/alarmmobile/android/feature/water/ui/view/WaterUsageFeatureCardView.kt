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
    fun showUnexpectedUsageDescription(avgUsage: Int)
    fun showStandardUsageDescription(lowerBound: Int, upperBound: Int)

    /**
     * startTime and endTime bound the displayed range, and rangeType chooses how that range is
     * described.
     */
    fun setDataRangeDescription(startTime: Long, endTime: Long, rangeType: Int)
    /**
     * Describes one chart entry, with instanceIndex marking its position in the data passed to
     * setChartData.
     */
    fun showUsageInstanceDetails(usage: Int, averageUsage: Int, volumeUnit: VolumeUnitsEnum, instanceIndex: Int)

    /**
     * Sets up the rendering of the chart itself.
     *
     * @param entries The list of entries to display on the chart
     * @param xAxisOptions The configuration for the X Axis of the chart
     * @param yAxisOptions The configuration for the Y Axis of the chart
     */
    fun setChartData(entries: List<BarEntry>, xAxisOptions: XAxisOptions, yAxisOptions: YAxisOptions)

    fun setChartDataColor(color: Int)
    /**
     * Pair with hideAverageLine to toggle the average line.
     */
    fun showAverageLine(averageUsage: Int, volumeUnitColor: Int)
    fun hideAverageLine()

    fun showUsageChart()

    /**
     * In case the user has clicked a value in the chart, deselect it
     */
    fun deselectSelectedChartValues()
}
