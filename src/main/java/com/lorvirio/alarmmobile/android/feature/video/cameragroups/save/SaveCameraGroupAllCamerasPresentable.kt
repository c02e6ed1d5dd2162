package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

/**
 * The header row above the cameras not in the group. It carries no data, so one instance serves
 * every list.
 */
object SaveCameraGroupAllCamerasPresentable : UpdatablePresentable {
    override fun getPresentableType(): Int = SaveCameraGroupRowTypes.ALL_CAMERAS.layoutId
}
