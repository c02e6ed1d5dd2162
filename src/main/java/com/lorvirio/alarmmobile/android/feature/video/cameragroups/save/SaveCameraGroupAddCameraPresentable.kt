package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * The header row above the cameras in the group. It carries no data, so one instance serves every
 * list.
 */
object SaveCameraGroupAddCameraPresentable : UpdatablePresentable {
    override fun getPresentableType(): Int = SaveCameraGroupRowTypes.ADD_CAMERAS.layoutId
}
