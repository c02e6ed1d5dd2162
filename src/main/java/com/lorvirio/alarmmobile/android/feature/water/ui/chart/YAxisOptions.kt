/*
 * Holds the highest value a y-axis should show.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.chart

data class YAxisOptions (val maxValue: Int)
