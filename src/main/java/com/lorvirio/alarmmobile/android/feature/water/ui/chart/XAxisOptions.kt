/*
 * Pairs an x-axis bar count with the formatter for its labels.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.chart

import com.github.mikephil.charting.formatter.ValueFormatter

data class XAxisOptions (val numberOfBars: Int, val labelFormatter: ValueFormatter)
