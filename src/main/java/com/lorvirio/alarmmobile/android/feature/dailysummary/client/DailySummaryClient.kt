package com.lorvirio.alarmmobile.android.feature.dailysummary.client

import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Fetches a day's highlights and links to share them.
 */
interface DailySummaryClient : AlarmClient {

    fun doGetDailySummaryRequest(customerId: Int, daysBack: Int, darkMode: Boolean)

    fun doGetShareableLinkForDailySummaryRequest(customerId: Int, daysBack: Int)
}
