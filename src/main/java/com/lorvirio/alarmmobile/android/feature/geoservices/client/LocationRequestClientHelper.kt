/*
 * Queues the request for a customer's geo services features. It also lets listeners tell whether
 * an update came from that request by comparing the given class name with the request's canonical
 * name; a null name never matches.
 */
package com.lorvirio.alarmmobile.android.feature.geoservices.client

import com.lorvirio.alarmmobile.android.feature.geoservices.webservice.request.GetGeoServicesFeaturesRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

object LocationRequestClientHelper {

    @JvmStatic
    fun sendGetGeoServicesFeaturesRequest(client: AlarmClient, customerId: Int) {
        client.queueBaseModelRequest(GetGeoServicesFeaturesRequest(customerId))
    }

    @JvmStatic
    fun isUpdateRelevant(requestClassname: String?): Boolean =
        requestClassname == GetGeoServicesFeaturesRequest::class.java.canonicalName
}
