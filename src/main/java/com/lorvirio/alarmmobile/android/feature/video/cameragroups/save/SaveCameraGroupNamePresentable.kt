/*
 * Holds the camera group whose name row appears in the save list. Its layout id, from GROUP_NAME,
 * also serves as its row type.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable

data class SaveCameraGroupNamePresentable(
    val cameraGroup: CameraGroupItem
) : UpdatablePresentable {
    val layoutId: Int
        get() = SaveCameraGroupRowTypes.GROUP_NAME.layoutId
    override fun getPresentableType(): Int = layoutId
}
