package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Client that asks the app's server for the Nest properties (access token, project and client
 * ids) of the selected customer.
 */
interface NestPropertiesAlarmClient : AlarmClient {
    fun doGetNestPropertiesRequest()
}
