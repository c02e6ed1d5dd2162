package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Where the video of a day's highlights can be downloaded from; empty when there is none.
 */
class GetDailySummaryVideoUrlResponse : BaseResponse() {
    var clipUrl: String? = ""

    /**
     * The URL is for one download only, so it is not kept in the response cache.
     */
    override fun shouldCacheResponse(): Boolean = false
}
