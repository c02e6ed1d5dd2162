/*
 * Builds a token-authenticated request that creates a camera group: the group is posted as JSON
 * under the "CameraGroup" field, sent as the "CreateCameraGroup" action, and the XML reply is
 * parsed into a PostCameraGroupsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponse
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponseParser
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.util.GsonWrapper
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class CreateCameraGroupRequest(customerId: Int, cameraGroup: CameraGroupItem) : BaseTokenRequest<PostCameraGroupsResponse>(customerId) {

    init {
        val json = GsonWrapper.gson.toJson(cameraGroup)
        setPostData("CameraGroup", json)
    }

    override fun getAction(): String = "CreateCameraGroup"

    override fun doParseXml(parser: XmlPullParser): PostCameraGroupsResponse {
        // The cast assumes the parser returns a PostCameraGroupsResponse; any other type throws
        // ClassCastException.
        return PostCameraGroupsResponseParser().parse(parser) as PostCameraGroupsResponse
    }
}
