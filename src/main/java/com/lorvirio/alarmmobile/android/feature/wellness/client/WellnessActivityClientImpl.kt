/*
 * Fetches one day's wellness activity for the selected customer by queuing a
 * WellnessActivityRequest. Replies to that request are the only ones this client treats as
 * relevant updates.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessActivityRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor
import java.util.Date

class WellnessActivityClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor, listener: AlarmClient.AlarmClientListener) :
        AlarmClientImpl(application, requestProcessor, listener), WellnessActivityClient {

    /**
     * Canonical class names are compared, so only WellnessActivityRequest itself matches, and a
     * null name never matches.
     */
    override fun isUpdateRelevant(requestClassName: String?): Boolean =
            WellnessActivityRequest::class.java.canonicalName == requestClassName

    override fun requestActivity(date: Date) {
        // The customer id is read at call time, so the request always follows the customer
        // selected at that moment.
        queueBaseModelRequest(WellnessActivityRequest(mAlarmApplication.selectedCustomerId, date))
    }
}
