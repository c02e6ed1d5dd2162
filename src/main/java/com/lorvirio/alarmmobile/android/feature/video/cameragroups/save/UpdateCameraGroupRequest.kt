/*
 * Builds the web request that updates an existing camera group. At construction the group is
 * turned into JSON with Gson and posted under the CameraGroup key. The action name selects the
 * UpdateCameraGroup call, and the XML reply is parsed into a PostCameraGroupsResponse. The
 * presenter then reads that response for success and for the new group list.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponse
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponseParser
import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.util.GsonWrapper
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

import org.xmlpull.v1.XmlPullParser

class UpdateCameraGroupRequest(token: Int, cameraGroup: CameraGroupItem) : BaseTokenRequest<PostCameraGroupsResponse>(token) {
    init {
        val json: String = GsonWrapper.gson.toJson(cameraGroup)
        setPostData("CameraGroup", json)
    }

    override fun getAction(): String {
        return "UpdateCameraGroup"
    }

    override fun doParseXml(parser: XmlPullParser): PostCameraGroupsResponse {
        return PostCameraGroupsResponseParser().parse(parser) as PostCameraGroupsResponse
    }
}
