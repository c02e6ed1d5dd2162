/*
 * Models one camera row in the group editor: it pairs a camera with the group being edited, and
 * its mutable added flag records membership, which the adapter flips on tap and checks before
 * allowing a drag.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.lorvirio.alarmmobile.android.webservice.response.CameraListItem

/**
 * Because added is a constructor property of a data class, flipping it changes the result of
 * equals and hashCode.
 */
data class SaveCameraGroupItemPresentable(val cameraGroup: CameraGroupItem, val camera: CameraListItem, var added: Boolean) : UpdatablePresentable {

    override fun getPresentableType(): Int = getLayoutId()

    fun getLayoutId(): Int = SaveCameraGroupRowTypes.ITEM.layoutId
}
