/*
 * Holds one timestamped usage reading; dateTime defaults to the moment of construction and the
 * numbers to -1.
 */
package com.lorvirio.alarmmobile.android.feature.water.webservice.response

import java.util.Date

data class MeterUsageDataPoint(
        var dateTime: Date = Date(),
        var usage: Int = -1,
        var hadTroubleCondition: Boolean = false,
        var averageForTimeframe: Int = -1
)
