package com.lorvirio.alarmmobile.android.feature.solar.ui.model

import android.content.Context
import com.lorvirio.alarmmobile.android.feature.solar.webservices.response.GetSolarDataResponse

/**
 * Turns the solar data into the pages of the solar screen.
 */
interface SolarPageModelBuilder {

    fun build(context: Context, response: GetSolarDataResponse): List<SolarPageModel>
}
