/*
 * Axis label formatter for an MPAndroidChart chart that treats each x value as an index into the
 * daily data points and shows that point's date as a day-of-week label.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.chart

import com.lorvirio.alarmmobile.android.feature.water.webservice.response.MeterUsageDataPoint
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.github.mikephil.charting.formatter.ValueFormatter

import java.util.GregorianCalendar

class DayLabelFormatter(private val dailyDataPoints: List<MeterUsageDataPoint>) : 
        ValueFormatter() {
                                   
    override fun getFormattedValue(value: Float): String {
        val gregorianCalendar = GregorianCalendar()
        // The float axis value is truncated to a list index, so 2.7 reads element 2, and a value
        // outside the list's range makes the lookup throw.
        gregorianCalendar.time = dailyDataPoints[value.toInt()].dateTime
        return StringUtils.getDayOfWeekFormatted(
            null,
            gregorianCalendar.timeInMillis
        )
    }
}
