/*
 * Loads wellness behaviors for the selected customer by queuing a WellnessBehaviorRequest. Replies
 * to either that request or the dashboard request count as relevant updates.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.client

import com.lorvirio.alarmmobile.android.feature.wellness.webservice.request.WellnessBehaviorRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class WellnessBehaviorClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor, listener: AlarmClient.AlarmClientListener) :
        AlarmClientImpl(application, requestProcessor, listener), WellnessBehaviorClient {

    /**
     * The dashboard reply carries the behaviors too.
     */
    override fun isUpdateRelevant(requestClassName: String?): Boolean =
            WellnessBehaviorRequest::class.java.canonicalName == requestClassName
                    || DashboardRequest::class.java.canonicalName == requestClassName

    override fun requestBehaviors() {
        // The customer id is read when the call is made rather than stored, so each request
        // follows whichever customer is selected then.
        queueBaseModelRequest(WellnessBehaviorRequest(mAlarmApplication.selectedCustomerId))
    }
}
