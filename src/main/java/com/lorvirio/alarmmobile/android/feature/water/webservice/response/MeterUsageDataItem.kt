/*
 * Groups the data points of one timeframe with their y-axis maximum and average, which both stay
 * -1 until set.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

data class MeterUsageDataItem(
        var meterUsageTimeframe: Int = 0,
        var maxYAxisValue: Int = -1,
        var averageMeterUsage: Int = -1,
        var meterUsageDataPoints: List<MeterUsageDataPoint> = emptyList()
)
