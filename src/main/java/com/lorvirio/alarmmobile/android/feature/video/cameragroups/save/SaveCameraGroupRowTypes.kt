/*
 * Links each kind of row on the save camera group screen to the layout resource that draws it.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.save

import com.sectoralarm.sectoradc.R

enum class SaveCameraGroupRowTypes(val layoutId: Int) {
    GROUP_NAME(R.layout.save_camera_group_name),
    ADD_CAMERAS(R.layout.save_camera_group_add_cameras),
    ALL_CAMERAS(R.layout.save_camera_all_cameras),
    ITEM(R.layout.save_camera_group_item),
}
