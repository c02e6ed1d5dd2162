/*
 * Client for loading wellness behaviors; callers pass no parameters.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

interface WellnessBehaviorClient : AlarmClient {

    fun requestBehaviors()
}
