/*
 * Holds one energy legend entry and maps capitalized JSON keys to properties; every field has a
 * default.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EnergyLegendListItem(
    @Json(name = "ID")
    val meterId: Int = 0,

    @Json(name = "StartDate")
    val startTime: String? = null,

    @Json(name = "EndDate")
    val stopTime: String? = null,

    @Json(name = "LegendText")
    val text: String? = null,

    @Json(name = "Color")
    val color: String? = null
) {
    /**
     * Shows only the legend text, or an empty string when it is null.
     */
    override fun toString(): String {
        return text ?: ""
    }
}
