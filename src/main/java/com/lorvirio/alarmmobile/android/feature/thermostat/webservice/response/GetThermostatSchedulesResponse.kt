/*
 * Maps the JSON of the schedule reply: the two-day flag, the temperature mode, a general
 * transition list and four template transition lists, plus the base thermostat fields.
 */
package com.lorvirio.alarmmobile.android.feature.thermostat.webservice.response

import com.lorvirio.alarmmobile.android.feature.thermostat.businessobject.ThermostatScheduleTransitionItem
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Moshi's code generation builds the adapter for this class, and JSONParser.moshi.adapter then
 * finds that adapter.
 */
@JsonClass(generateAdapter = true)
class GetThermostatSchedulesResponse : BaseThermostatResponse() {

    @Json(name = "IsTwoDay")
    var isTwoDay: Boolean = false

    @Json(name = "TemperatureMode")
    var temperatureMode: Int = 0

    /**
     * Fallback source for all four template getters. If only this list arrives, with say three
     * items, each template getter returns that same list; if both lists are null, the getters
     * return null.
     */
    @Json(name = "ThermostatScheduleTransitionsList")
    var thermostatScheduleTransitionsList: List<ThermostatScheduleTransitionItem>? = null

    // Each template list falls back to the general transition list when it was not sent
    @Json(name = "ThermostatScheduleTemplateTwoDayTwoSetpoint")
    var template22ScheduleTransitionList: List<ThermostatScheduleTransitionItem>? = null
        get() = field ?: thermostatScheduleTransitionsList

    @Json(name = "ThermostatScheduleTemplateTwoDayFourSetpoint")
    var template24ScheduleTransitionList: List<ThermostatScheduleTransitionItem>? = null
        get() = field ?: thermostatScheduleTransitionsList

    @Json(name = "ThermostatScheduleTemplateSevenDayTwoSetpoint")
    var template72ScheduleTransitionList: List<ThermostatScheduleTransitionItem>? = null
        get() = field ?: thermostatScheduleTransitionsList

    @Json(name = "ThermostatScheduleTemplateSevenDayFourSetpoint")
    var template74ScheduleTransitionList: List<ThermostatScheduleTransitionItem>? = null
        get() = field ?: thermostatScheduleTransitionsList
}
