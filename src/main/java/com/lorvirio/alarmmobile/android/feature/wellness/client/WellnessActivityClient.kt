package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import java.util.Date

interface WellnessActivityClient : AlarmClient {

    /**
     * Asks for the sensor activity of the day of date.
     */
    fun requestActivity(date: Date)
}
