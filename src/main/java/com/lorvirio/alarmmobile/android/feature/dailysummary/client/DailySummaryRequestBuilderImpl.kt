/*
 * Builds each highlights request after passing the customer id through one fallback rule, so all
 * three requests treat a missing id alike.
 */
package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetDailySummaryVideoUrlRequest
import com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.request.GetShareableLinkForDailySummaryRequest

/**
 * Builds the highlights requests for the given customer, or, when none is given (an id below 1),
 * for the customer the builder was made for.
 */
class DailySummaryRequestBuilderImpl(private val defaultCustomerId: Int) : DailySummaryRequestBuilder {

    /**
     * An id of 0 or less counts as not given. For example, with a default of 42, an id of 7 gives
     * 7, while 0 or -1 gives 42.
     */
    private fun customerOrDefault(customerId: Int): Int = if (customerId > 0) customerId else defaultCustomerId

    /**
     * daysBack and darkMode are passed on unchanged.
     */
    override fun buildGetDailySummaryRequest(customerId: Int, daysBack: Int, darkMode: Boolean): GetDailySummaryRequest =
        GetDailySummaryRequest(customerOrDefault(customerId), daysBack, darkMode)

    override fun buildGetShareableLinkForDailySummaryRequest(customerId: Int, daysBack: Int): GetShareableLinkForDailySummaryRequest =
        GetShareableLinkForDailySummaryRequest(customerOrDefault(customerId), daysBack)

    override fun buildGetDailySummaryVideoUrlRequest(customerId: Int, daysBack: Int): GetDailySummaryVideoUrlRequest =
        GetDailySummaryVideoUrlRequest(customerOrDefault(customerId), daysBack)
}
