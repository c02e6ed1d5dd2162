package com.lorvirio.alarmmobile.android.feature.csintegration.webservice

import com.lorvirio.alarmmobile.android.webservice.response.BaseCentralStationResponse

/**
 * Whether the system is on test at the central station, until when, and for how many hours it can
 * be put on test.
 */
class GetCsAccountTestModeOptionsResponse : BaseCentralStationResponse() {
    var onTest: Boolean = false
    var onTestUntil: String? = ""
    var optionDurationsHours: ArrayList<Int>? = ArrayList()
}
