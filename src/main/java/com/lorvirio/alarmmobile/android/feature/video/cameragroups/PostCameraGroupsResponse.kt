/*
 * Result of a camera group post request, holding the camera group list, which stays empty until
 * the parser assigns it.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

class PostCameraGroupsResponse(
    var cameraGroups: List<CameraGroupItem> = emptyList()
) : BaseResponse()
