/*
 * Builds the token request that posts camera group ids in their new order under the action
 * ReorderCameraGroups, and parses the XML reply into a PostCameraGroupsResponse. The presenter
 * identifies this reply by the class's canonical name.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponse
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import java.io.IOException

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class ReorderCameraGroupsRequest(requestId: Int, ids: Iterable<Long>) : BaseTokenRequest<PostCameraGroupsResponse>(requestId) {
    init {
        // BaseStringUtils joins the ids into one string that is posted as the Ids field, and the
        // iteration order of ids becomes the order that is sent.
        val idListStr = BaseStringUtils.buildLongList(ids)
        setPostData("Ids", idListStr)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    override fun doParseXml(parser: XmlPullParser): PostCameraGroupsResponse {
        return PostCameraGroupsResponseParser().parse(parser)
    }

    override fun getAction(): String {
        return "ReorderCameraGroups"
    }
}
