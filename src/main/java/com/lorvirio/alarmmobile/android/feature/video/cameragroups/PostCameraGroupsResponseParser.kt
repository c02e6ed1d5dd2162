/*
 * Turns an XML reply into a PostCameraGroupsResponse. doParse creates an empty response and passes
 * it to the base parseResponse under the class's simple name. The parseInnerNode override fills in
 * the camera group list.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups

import com.lorvirio.alarmmobile.android.webservice.parser.BaseResponseParser
import com.lorvirio.alarmmobile.android.webservice.parser.CameraGroupListParser

import org.xmlpull.v1.XmlPullParser

class PostCameraGroupsResponseParser : BaseResponseParser<PostCameraGroupsResponse>() {

    override fun doParse(parser: XmlPullParser?): PostCameraGroupsResponse {
        val response = PostCameraGroupsResponse()
        parseResponse(PostCameraGroupsResponse::class.java.simpleName, response, parser)
        return response
    }

    override fun parseInnerNode(
        node: String?,
        responseObject: PostCameraGroupsResponse?,
        parser: XmlPullParser?
    ) {
        // Base handling runs for every node before the CameraGroups check. Any other node name
        // leaves the response unchanged here.
        super.parseInnerNode(node, responseObject, parser)

        when (node) {
            "CameraGroups" -> responseObject?.cameraGroups = CameraGroupListParser().parse(parser)
        }
    }
}
