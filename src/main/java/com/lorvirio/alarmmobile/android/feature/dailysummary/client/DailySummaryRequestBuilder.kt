/*
 * Declares how the three highlights requests are built from a customer id and a number of days
 * back, so the client and the download dialog build them the same way.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryVideoUrlRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest

/**
 * Builds the highlights requests.
 */
interface DailySummaryRequestBuilder {

    fun buildGetDailySummaryRequest(customerId: Int, daysBack: Int, darkMode: Boolean): GetDailySummaryRequest

    fun buildGetShareableLinkForDailySummaryRequest(customerId: Int, daysBack: Int): GetShareableLinkForDailySummaryRequest

    /**
     * Called by the download dialog, not by DailySummaryClientImpl, which queues only the other
     * two requests.
     */
    fun buildGetDailySummaryVideoUrlRequest(customerId: Int, daysBack: Int): GetDailySummaryVideoUrlRequest
}
