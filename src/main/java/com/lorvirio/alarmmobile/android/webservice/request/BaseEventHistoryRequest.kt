/*
 * Abstract token request for the GetEventHistory action. Its constructor posts the event count,
 * filter type, start and end dates and a video stream flag, each converted to a string.
 */
package com.lorvirio.alarmmobile.android.webservice.request

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import java.util.Date

abstract class BaseEventHistoryRequest(
    customerId: Int,
    numberOfEvents: Int,
    startDate: Date,
    endDate: Date,
    eventTypeFilter: Int,
    includeVideoStreamType: Boolean
) : BaseTokenRequest<BaseResponse>(customerId) {

    override fun getAction() = "GetEventHistory"

    init {
        setPostData("NumberOfEvents", numberOfEvents.toString())
        setPostData("EventFilterType", eventTypeFilter.toString())
        // Both dates go through the same GMT formatter, so start and end are sent in one zone.
        setPostData("StartDate", BaseStringUtils.getGmtDateFormatted(startDate))
        setPostData("EndDate", BaseStringUtils.getGmtDateFormatted(endDate))
        setPostData("IncludeVideoStreamType", includeVideoStreamType.toString())
    }
}
