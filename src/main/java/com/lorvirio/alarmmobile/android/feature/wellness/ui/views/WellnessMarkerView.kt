/*
 * Fills the chart's tooltip layout from the extra data attached to the touched entry and places
 * the tooltip above that entry. refreshContent copies the date, behavior name and formatted value
 * into the three text views before the chart library lays the marker out. formatValue picks the
 * text by behavior subtype.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.views

import android.content.Context
import android.widget.TextView
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.BehaviorSubTypeEnum
import com.lorvirio.alarmmobile.android.feature.wellness.util.WellnessChartUtil
import com.lorvirio.alarmmobile.android.util.AlarmDateUtils
import com.lorvirio.alarmmobile.android.util.StringUtils
import com.sectoralarm.sectoradc.R
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Tooltip of a wellness behavior chart: the day of the touched point and its raw value (a time of
 * day, a sleep duration, or a count), centred above the point.
 */
class WellnessMarkerView(context: Context) : MarkerView(context, R.layout.ambient_activity_history_bar_chart_tooltip) {

    private val dateText: TextView = findViewById(R.id.date)
    private val valueText: TextView = findViewById(R.id.steps_value)
    private val nameText: TextView = findViewById(R.id.steps_text)

    override fun refreshContent(e: Entry?, highlight: Highlight?) {
        // Entries without this helper as their data leave the previous texts in place.
        val extra = e?.data as? WellnessChartUtil.ExtraDataHelper
        if (extra != null) {
            dateText.text = extra.date
            nameText.text = extra.behaviorName
            // A missing value is shown as 0.
            valueText.text = formatValue(extra.value ?: 0f, extra.subType)
        }
        super.refreshContent(e, highlight)
    }

    private fun formatValue(value: Float, subType: BehaviorSubTypeEnum?): String {
        return when (subType) {
            BehaviorSubTypeEnum.TOTAL_SLEEP_TIME ->
                AlarmDateUtils.getHoursAndMinutes(context, TimeUnit.MINUTES.toMillis(value.toLong()))
            BehaviorSubTypeEnum.WAKE_UP_TIME, BehaviorSubTypeEnum.GO_TO_BED_TIME -> {
                // The value is minutes after midnight.
                val calendar = Calendar.getInstance()
                // Hours wrap past midnight: 1530 minutes gives 25 % 24 = 1 hour and 30 minutes,
                // the time 01:30. The calendar keeps today's date, and only its time of day is
                // formatted.
                calendar.set(Calendar.HOUR_OF_DAY, (value / 60).toInt() % 24)
                calendar.set(Calendar.MINUTE, (value % 60).toInt())
                StringUtils.getWellnessTimeFormatted(context, calendar.timeInMillis, false, true)
            }
            else -> value.toInt().toString()
        }
    }

    override fun getOffset(): MPPointF {
        // Shifting by half the width and the full height centres the box horizontally on the point
        // and puts its bottom edge there.
        return MPPointF(-(width / 2f), -height.toFloat())
    }
}
