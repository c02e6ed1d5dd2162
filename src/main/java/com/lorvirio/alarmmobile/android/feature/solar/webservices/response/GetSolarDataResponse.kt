package com.lorvirio.alarmmobile.android.feature.solar.webservices.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The solar screen's data: units, weather, the current output and one summary per period.
 */
class GetSolarDataResponse : BaseResponse() {
    var energyUnit: String = ""
    var powerUnit: String = ""
    var volumeUnit: String = ""
    var solarWeather: SolarWeatherNew? = null
    var currentSolarData: CurrentSolarData? = null
    var todaySolarSummary: SolarSessionSummary? = null
    var yesterdaySolarSummary: SolarSessionSummary? = null
    var pastMonthSolarSummary: SolarSessionSummary? = null
    var pastYearSolarSummary: SolarSessionSummary? = null
}
