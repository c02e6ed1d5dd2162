package com.lorvirio.alarmmobile.android.feature.video.live.model

/**
 * This is data model class that holds all the information of the existing groups in the system
 */

data class CameraGroupItem(
    var id: Long = 0,
    var name: String = "",
    var groupType: Int = 0,
    var cameraIds: List<CameraId> = emptyList(),
    var order: Int = 0
)
