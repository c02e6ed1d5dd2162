/*
 * Energy usage response adding an optional legend list under key LegendData.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.Json

open class GetEnergyUsageResponse : BaseResponse() {

    @Json(name = "LegendData")
    var legend: List<EnergyLegendListItem>? = null
}
