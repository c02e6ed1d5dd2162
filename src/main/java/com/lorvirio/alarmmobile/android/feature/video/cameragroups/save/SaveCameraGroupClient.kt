package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.presenter.AlarmClient

/**
 * Client of the save camera group screen: creates a new group or updates an existing one.
 */
interface SaveCameraGroupClient : AlarmClient {
    fun sendCreateCameraGroupRequest(cameraGroup: CameraGroupItem)

    fun sendUpdateCameraGroupRequest(cameraGroup: CameraGroupItem)
}
