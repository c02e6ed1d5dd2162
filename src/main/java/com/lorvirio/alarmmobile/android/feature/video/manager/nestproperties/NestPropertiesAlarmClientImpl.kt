/*
 * Builds and queues the Nest properties request for the selected customer, handing it a listener
 * obtained from the request provider. The request is queued only when the provider returns a
 * listener. Update events count as relevant only when their id equals the request class's
 * canonical name.
 */
package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class NestPropertiesAlarmClientImpl(private val nestRequestProvider: NestPropertiesRequestProvider,
                                    application: AlarmApplication)
    : AlarmClientImpl(application, application.requestProcessor, null), NestPropertiesAlarmClient {

    override fun isUpdateRelevant(applicationEventId: String?): Boolean {
        return GetNestPropertiesRequest::class.java.canonicalName == applicationEventId
    }

    override fun doGetNestPropertiesRequest() {
        val customerId = mAlarmApplication.selectedCustomerId

        val request = GetNestPropertiesRequest(customerId)
        val nestPropertiesListener = nestRequestProvider.getNestRequestListener(request)

        // The provider returns null until a manager has registered with it, so calls made before
        // that queue nothing.
        if (nestPropertiesListener != null) {
            queueBaseModelRequest(request, nestPropertiesListener)
        }
    }
}
