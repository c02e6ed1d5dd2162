/*
 * Turns a meter data model into chart-ready daily usage. It picks the series whose timeframe is
 * 10, sorts its points by time, and derives the average, the axis options and whether any real
 * usage exists.
 */
package com.lorvirio.alarmmobile.android.feature.water.presentable

import com.lorvirio.alarmmobile.android.feature.water.ui.chart.DayLabelFormatter
import com.lorvirio.alarmmobile.android.feature.water.ui.chart.XAxisOptions
import com.lorvirio.alarmmobile.android.feature.water.ui.chart.YAxisOptions
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterDataModelItem
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataItem
import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataPoint

class WaterUsageDataPresentable(meterDataModel: MeterDataModelItem) {

    val deviceId: Int = meterDataModel.deviceId

    // Daily data (timeframe 10)
    private val dailyData: MeterUsageDataItem? = meterDataModel.meterUsageData.firstOrNull { it.meterUsageTimeframe == 10 }
    val dailyDataPoints: List<MeterUsageDataPoint> = dailyData?.meterUsageDataPoints?.sortedBy { it.dateTime } ?: emptyList()
    /**
     * Without a daily series the average falls back to -1, which hasDailyDataAverage treats as
     * missing.
     */
    val dailyDataAverage: Int = dailyData?.averageMeterUsage ?: -1
    val hasDailyDataAverage: Boolean = dailyDataAverage != -1

    val hasDailyData: Boolean
        get() {
            // Points with usage -1 count as missing, so usages [-1, -1] make the series empty and
            // this returns false.
            val isEmpty = (dailyData?.meterUsageDataPoints.isNullOrEmpty() || dailyData?.meterUsageDataPoints?.none { it.usage != -1 } == true)
            return !isEmpty
        }

    /**
     * At most 7 x-axis labels are shown: 30 points give 7 labels, while 4 points give 4.
     */
    val dailyDataXAxisOptions: XAxisOptions = XAxisOptions(
            Math.min(dailyDataPoints.size, 7),
            DayLabelFormatter(dailyDataPoints))

    /**
     * A missing daily series gives a y-axis maximum of 0.
     */
    val dailyDataYAxisOptions: YAxisOptions = YAxisOptions(dailyData?.maxYAxisValue ?: 0)

    companion object;
}
