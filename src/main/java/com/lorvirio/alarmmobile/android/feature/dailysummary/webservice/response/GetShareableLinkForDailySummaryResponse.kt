package com.lorvirio.alarmmobile.android.feature.dailysummary.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * A link to share a day's highlights: the URL, the dealer's header to share it under, and whether
 * the link is protected.
 */
class GetShareableLinkForDailySummaryResponse : BaseResponse() {
    var accessUrl: String? = null
    var dealerBrandingHeader: String? = null
    var isProtected: Boolean = false

    override fun shouldCacheResponse(): Boolean = false
}
