/*
 * Turns the presenter's calls into requests made by the injected DailySummaryRequestBuilder and
 * queues them through the base client as model requests. isUpdateRelevant accepts only the two
 * request classes queued here, compared by canonical class name. The builder's video URL request
 * is not queued by this client.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor

/**
 * Queues the highlights requests as model requests; their answers come back in onUpdate.
 */
class DailySummaryClientImpl(
    application: AlarmApplication?,
    processor: IRequestProcessor?,
    listener: AlarmClient.AlarmClientListener?,
    private val requestBuilder: DailySummaryRequestBuilder
) : AlarmClientImpl(application, processor, listener), DailySummaryClient {

    /**
     * Compares canonical names, so a subclass of either request would not match.
     */
    override fun isUpdateRelevant(className: String?): Boolean {
        return className == GetDailySummaryRequest::class.java.canonicalName
                || className == GetShareableLinkForDailySummaryRequest::class.java.canonicalName
    }

    override fun doGetDailySummaryRequest(customerId: Int, daysBack: Int, darkMode: Boolean) {
        // The customer id goes through the builder, which may swap an unset id for its default.
        queueBaseModelRequest(requestBuilder.buildGetDailySummaryRequest(customerId, daysBack, darkMode))
    }

    override fun doGetShareableLinkForDailySummaryRequest(customerId: Int, daysBack: Int) {
        queueBaseModelRequest(requestBuilder.buildGetShareableLinkForDailySummaryRequest(customerId, daysBack))
    }
}
