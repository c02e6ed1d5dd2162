/*
 * Token request for one care receiver's events summary: the care receiver id and the period length
 * are posted as decimal text, and GetAmbientCareReceiverEventsSummaryParser reads the reply.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.request

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.parser.GetAmbientCareReceiverEventsSummaryParser
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import org.xmlpull.v1.XmlPullParser

/**
 * Fetches one care receiver with its events of the last startTime days.
 */
class GetAmbientCareReceiverEventsSummaryRequest(
    customerId: Int,
    subscriberId: Int,
    startTime: Int
) : BaseTokenRequest<GetAmbientCareReceiverEventsSummaryResponse>(customerId) {

    init {
        // The subscriberId parameter is sent under the field name CareReceiverId.
        setPostData("CareReceiverId", subscriberId.toString())
        setPostData("StartTime", startTime.toString())
    }

    override fun doParseXml(parser: XmlPullParser): GetAmbientCareReceiverEventsSummaryResponse {
        return GetAmbientCareReceiverEventsSummaryParser().parse(parser)
    }

    override fun getAction(): String {
        return "GetAmbientCareReceiverEventsSummary"
    }
}
