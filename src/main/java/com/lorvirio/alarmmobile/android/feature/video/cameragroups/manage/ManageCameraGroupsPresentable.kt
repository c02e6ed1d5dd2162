/*
 * Wraps one camera group together with its row's edit and selection flags for the manage list.
 * Equality and hashing cover all three fields, so a row whose flag changed no longer equals its
 * earlier copy.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.view.UpdatablePresentable
import com.sectoralarm.sectoradc.R

class ManageCameraGroupsPresentable(
        var cameraGroup: CameraGroupItem,
        var isEditMode: Boolean = false,
        var isSelected: Boolean = false
) : UpdatablePresentable {

    // Groups of type 1 cannot be selected
    val isSelectable: Boolean
        get() = 1 != cameraGroup.groupType

    override fun getPresentableType(): Int {
        return R.layout.camera_groups_manage_item
    }

    /**
     * Two presentables are equal only when the group and both flags match; reference identity is
     * checked first as a shortcut.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ManageCameraGroupsPresentable) return false

        if (cameraGroup != other.cameraGroup) return false
        if (isEditMode != other.isEditMode) return false
        if (isSelected != other.isSelected) return false

        return true
    }

    /**
     * Folds each flag in as 1 or 0 with factor 31; for a group hash h with edit on and selection
     * off, the result is 31*(31*h+1)+0.
     */
    override fun hashCode(): Int {
        var result = cameraGroup.hashCode()
        result = 31 * result + (if (isEditMode) 1 else 0)
        result = 31 * result + (if (isSelected) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "ManageCameraGroupsPresentable(cameraGroup=$cameraGroup, isEditMode=$isEditMode, isSelected=$isSelected)"
    }
}
