/*
 * Request that deletes camera groups by id for one customer. The constructor turns the ids into
 * post data with BaseStringUtils.buildLongList under the Ids field. The action name selects the
 * DeleteCameraGroups operation, and the reply is parsed into a PostCameraGroupsResponse.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponse
import com.lorvirio.alarmmobile.android.feature.video.cameragroups.PostCameraGroupsResponseParser
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.core.util.BaseStringUtils

import org.xmlpull.v1.XmlPullParser

class DeleteCameraGroupsRequest(customerId: Int, ids: Iterable<Long>) : BaseTokenRequest<PostCameraGroupsResponse>(customerId) {

    init {
        val idList = BaseStringUtils.buildLongList(ids)
        setPostData("Ids", idList)
    }

    override fun getAction(): String {
        return "DeleteCameraGroups"
    }

    override fun doParseXml(parser: XmlPullParser): PostCameraGroupsResponse {
        return PostCameraGroupsResponseParser().parse(parser)
    }
}
