/*
 * Builds the test mode requests and hands them to the base client. Each do-method wraps its
 * arguments in a request object and passes it to queueBaseModelRequest. isUpdateRelevant answers
 * true only for the canonical names of the two request classes built here.
 */
package com.lorvirio.alarmmobile.android.feature.csintegration.client

import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.GetCsAccountTestModeOptionsRequest
import com.lorvirio.alarmmobile.android.feature.csintegration.webservice.SetSystemOnTestRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

class CsSystemTestModeClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?
) : AlarmClientImpl(application, processor, listener), CsSystemTestModeClient {

    override fun isUpdateRelevant(className: String?): Boolean =
        className == GetCsAccountTestModeOptionsRequest::class.java.canonicalName
                || className == SetSystemOnTestRequest::class.java.canonicalName

    override fun doGetCSAccountTestModeOptionsRequest(customerId: Int) {
        queueBaseModelRequest(GetCsAccountTestModeOptionsRequest(customerId))
    }

    /**
     * A caller that leaves durationHours out gets the interface's default of 0. The value is
     * passed to the request unchanged, even when putOnTest is false.
     */
    override fun doSetSystemOnTestRequest(customerId: Int, putOnTest: Boolean, durationHours: Int) {
        queueBaseModelRequest(SetSystemOnTestRequest(customerId, putOnTest, durationHours))
    }
}
