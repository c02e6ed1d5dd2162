/*
 * Requests solar data through the shared AlarmClientImpl request queue and marks only that
 * request's updates as relevant.
 */
package com.lorvirio.alarmmobile.android.feature.solar.client

import com.lorvirio.alarmmobile.android.feature.solar.webservices.request.GetSolarDataRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class SolarClientImpl(application: AlarmApplication, requestProcessor: IRequestProcessor, listener: AlarmClient.AlarmClientListener) :
        AlarmClientImpl(application, requestProcessor, listener), SolarClient {

    /**
     * True only when the name equals GetSolarDataRequest's canonical class name; a null name or
     * any other request name gives false.
     */
    override fun isUpdateRelevant(requestClassName: String?): Boolean =
            GetSolarDataRequest::class.java.canonicalName == requestClassName

    override fun getSolarData() {
        // The selected customer id is read anew on each call.
        queueBaseModelRequest(GetSolarDataRequest(mAlarmApplication.selectedCustomerId))
    }
}
