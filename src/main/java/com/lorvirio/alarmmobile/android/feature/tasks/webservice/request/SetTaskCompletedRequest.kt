/*
 * Token-authenticated "SetTaskCompleted" request that marks the task for one feature as done. The
 * feature goes into the post data, and the reply is read by SetTaskCompletedResponseParser.
 */
package com.lorvirio.alarmmobile.android.feature.tasks.webservice.request

import com.lorvirio.alarmmobile.android.feature.tasks.businessobject.FeatureEnum
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.parser.SetTaskCompletedResponseParser
import com.lorvirio.alarmmobile.android.feature.tasks.webservice.response.SetTaskCompletedResponse
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class SetTaskCompletedRequest(token: Int,
                              feature: FeatureEnum) : BaseTokenRequest<SetTaskCompletedResponse>(token) {

    init {
        // The feature is sent as the decimal text of its int value under "Feature"; a value of 3
        // posts "3".
        setPostData("Feature", feature.value.toString())
    }

    override fun getAction(): String = "SetTaskCompleted"

    override fun doParseXml(parser: XmlPullParser): SetTaskCompletedResponse = SetTaskCompletedResponseParser().parse(parser)
}
