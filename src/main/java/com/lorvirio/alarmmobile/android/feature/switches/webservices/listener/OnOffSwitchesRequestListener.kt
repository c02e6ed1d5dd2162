/*
 * Handles the response to a request that turns switches on or off. The desiredStatus given at
 * construction is passed, together with the ids the server validated, to the polling manager,
 * which starts polling those switches for that status under the current customerId.
 */
package com.lorvirio.alarmmobile.android.feature.switches.webservices.listener

import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.OnOffSwitchesResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

class OnOffSwitchesRequestListener(
        request: BaseTokenRequest<OnOffSwitchesResponse>,
        application: AlarmApplication?,
        private val desiredStatus: Int
) : BaseModelRequestListener<OnOffSwitchesResponse>(request, application) {

    override fun notifyTokenValid(response: OnOffSwitchesResponse) {
        // A non-empty errorMessage is passed to the base class's handling, and execution still
        // continues to the polling step below.
        if (!BaseStringUtils.isNullOrEmpty(response.errorMessage)) {
            super.notifyTokenValid(response)
        }

        // A null id list skips polling entirely; otherwise a new ArrayList built from the ids is
        // handed over.
        response.validatedSwitchIds?.let {
            mApplication.uberPollingManager.startPollingSwitches(ArrayList(it), desiredStatus, customerId)
        }
    }

    override fun doRequestFinished() {}

}
