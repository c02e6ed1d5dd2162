/*
 * Turns the XML reply to a tasks request into a GetTasksResponse. doParse starts with an empty
 * response and passes it, with the root tag "tr", to the base parser's parseResponse.
 * parseInnerNode handles the "tskl" node with TaskItemListParser and hands every other node name
 * to the base implementation.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser

import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.GetTasksResponse
import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser

import org.xmlpull.v1.XmlPullParser

class GetTasksResponseParser : BaseResponseParser<GetTasksResponse>() {

    override fun doParse(parser: XmlPullParser): GetTasksResponse {
        val response = GetTasksResponse()
        parseResponse("tr", response, parser)
        return response
    }

    override fun parseInnerNode(nodeName: String?, response: GetTasksResponse?, parser: XmlPullParser) {
        when (nodeName) {
            "tskl" -> response?.let { it.taskItemsList = TaskItemListParser().parse(parser) }
            else -> super.parseInnerNode(nodeName, response, parser)
        }
    }
}
