/*
 * Declares what the presenter asks the screen to do: render the group list, show or hide each menu
 * button, enable reordering, open the save fragment, and show dialogs, toasts and errors. The
 * presenter reaches the view through a nullable reference.
 */
package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.feature.video.live.model.CameraGroupItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface ManageCameraGroupsView : AlarmView<ManageCameraGroupsPresenter> {
    fun updateCameraGroups(sortedCameraGroups: List<ManageCameraGroupsPresentable>)
    fun showEditButton(visible: Boolean)
    fun showDeleteButton(visible: Boolean)
    fun showSaveButton(visible: Boolean)
    fun showCloseButton(visible: Boolean)
    fun enableDeleteButton(enable: Boolean)
    fun enableReorder(enable: Boolean)
    /**
     * position is one-based; the presenter passes index + 1, or list size + 1 for a new group.
     */
    fun launchSaveCameraGroupFragment(cameraGroup: CameraGroupItem, position: Int)
    fun showDiscardDialog()
    fun showNoCameraGroupsText(visible: Boolean)
    fun showToast(message: Int)
    fun showErrorMessage(errorMessage: String?)
    fun showSuccessfulDelete(numGroupsDeleted: Int)
    fun setEditMode(isEditMode: Boolean)
}
