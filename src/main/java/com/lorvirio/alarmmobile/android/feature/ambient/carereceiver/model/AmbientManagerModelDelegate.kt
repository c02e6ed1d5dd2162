/*
 * Forwards web service responses for five specific request types to a callback given at
 * construction and ignores every other delegate hook. The callback gets the response object
 * itself, and no state is kept between calls.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model

import android.os.Bundle

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.webservices.request.AddAmbientCareReceiverEventRequest
import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.StartTrackingPhoneRequest
import com.lorvirio.alarmmobile.android.webservice.listener.ModelDelegate
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.request.DashboardRequest
import com.lorvirio.alarmmobile.android.webservice.request.UberPausePushNotificationsRequest
import com.lorvirio.alarmmobile.android.webservice.request.UberSubscribeToPushNotificationsRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class AmbientManagerModelDelegate(
        private val handleUpdate: (BaseResponse) -> Unit
) : ModelDelegate {

    /**
     * The request name is compared with the canonical class names, so a null or unknown name
     * returns false.
     */
    override fun isUpdateRelevant(requestName: String?): Boolean =
            DashboardRequest::class.java.canonicalName == requestName
                    || AddAmbientCareReceiverEventRequest::class.java.canonicalName == requestName
                    || UberSubscribeToPushNotificationsRequest::class.java.canonicalName == requestName
                    || UberPausePushNotificationsRequest::class.java.canonicalName == requestName
                    || StartTrackingPhoneRequest::class.java.canonicalName == requestName

    override fun <T : BaseResponse?> uberPollingSucceeded(response: T, bundle: Bundle?) {
        /* Noop */
    }

    override fun <T : BaseResponse?> uberPollingTimedOut(response: T, bundle: Bundle?) {
        /* Noop */
    }

    /**
     * The cast widens the callback so that it accepts the generic T. T may be null, so a null
     * response reaches a lambda declared with a non-null BaseResponse parameter.
     */
    override fun <T : BaseResponse?> handleUpdate(response: T, bundle: Bundle?) {
        // The response is handed over as it is, without a null check.
        @Suppress("UNCHECKED_CAST")
        (handleUpdate as (BaseResponse?) -> Unit).invoke(response)
    }

    override fun doRequestFinished(bundle: Bundle?) {
        // Do nothing.
    }

    override fun <T : BaseTokenRequest<*>?> handleNoConnection(request: T) {
        // Do nothing.
    }

    override fun handlePollingStarted(bundle: Bundle?) {
        // Do nothing.
    }

    override fun onRetryDialogCanceled(requestName: String?) {
        // Do nothing.
    }

    override fun onRetryDialogConfirmed(requestName: String?) {
        // Do nothing.
    }
}
