/*
 * Token-authenticated request for the "GetTasks" action; its XML reply is read by
 * GetTasksResponseParser into a GetTasksResponse.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.request

import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.GetTasksResponseParser
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class GetTasksRequest(token: Int) : BaseTokenRequest<GetTasksResponse>(token) {

    override fun getAction(): String = "GetTasks"

    /**
     * A new parser is created for each reply, so no parser state is shared between requests.
     */
    override fun doParseXml(parser: XmlPullParser): GetTasksResponse = GetTasksResponseParser().parse(parser)
}
