package com.lorvirio.alarmmobile.android.feature.video.cameragroups.manage

import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Presenter of the manage camera groups screen: the list of groups, edit mode with selection,
 * delete and reorder, and the way to create or change a group.
 */
interface ManageCameraGroupsPresenter : AlarmPresenter<ManageCameraGroupsView, ManageCameraGroupsClient> {
    fun initOptionsMenu()

    fun onCameraGroupItemClicked(position: Int)

    fun onAddCameraGroupClicked()

    fun onCheckChanged(position: Int, isChecked: Boolean)

    fun onEditClicked(): Boolean

    fun onDeleteClicked()

    fun onSaveClicked()

    fun onCloseClicked()

    /**
     * The user confirmed leaving without saving.
     */
    fun discard()
}
