/*
 * Client contract for the solar screen: one call requesting solar data.
 */
package com.lorvirio.alarmmobile.android.feature.solar.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface SolarClient : AlarmClient {

    fun getSolarData()
}
