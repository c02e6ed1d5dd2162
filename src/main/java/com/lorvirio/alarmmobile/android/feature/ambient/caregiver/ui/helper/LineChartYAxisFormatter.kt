/*
 * Formats y-axis values as whole percentages by truncation, so 46.5 becomes 46%.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import com.github.mikephil.charting.formatter.ValueFormatter

class LineChartYAxisFormatter : ValueFormatter() {
    override fun getFormattedValue(value: Float): String {
        return value.toInt().toString() + "%"
    }
}
