package com.lorvirio.alarmmobile.android.feature.solar.ui.model

import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.SolarDataPoint

/**
 * One page of the solar screen, for one period: its title, the formatted totals and savings, the
 * graph labels and points, and (on the page of today) the current output.
 */
data class SolarPageModel(
        val title: String,
        val totalProduction: String,
        val totalConsumption: String,
        val netEnergy: String,
        val treesSaved: String,
        val gallonsSaved: String,
        val fuelSaved: String,
        val dollarsSaved: String,
        val graphLeftLabel: String,
        val graphMiddleLabel: String,
        val graphRightLabel: String,
        val dataPoints: List<SolarDataPoint>,
        val currentOutput: String?,
        val sunrise: String?,
        val sunset: String?,
        val forecast: String?
)
