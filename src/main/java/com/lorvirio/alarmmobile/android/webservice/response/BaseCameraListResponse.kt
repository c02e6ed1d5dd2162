/*
 * Base for camera list responses: assigning cameraList stamps each item with the subclass's
 * viewType() and copies items flagged as Nest cameras into a private list.
 */
package com.lorvirio.alarmmobile.android.webservice.response

import com.lorvirio.alarmmobile.android.feature.video.common.view.VideoViewHolderTypeEnum

abstract class BaseCameraListResponse : BaseResponse() {
    private val nestCameraItems = ArrayList<CameraListItem>()
    var cameraList: ArrayList<CameraListItem> = ArrayList()
        set(value) {
            field = value
            value.forEach {
                it.viewType = viewType()
                if (it.isNestCamera) {
                    nestCameraItems.add(it)
                }
            }
        }

    abstract fun viewType(): VideoViewHolderTypeEnum

    open fun containsNestCamera(): Boolean {
        return nestCameraItems.isNotEmpty()
    }

    /**
     * Returns the internal list that the cameraList setter fills; containsNestCamera reads the
     * same list.
     */
    open fun getNestCameras(): List<CameraListItem> {
        return nestCameraItems
    }
}
